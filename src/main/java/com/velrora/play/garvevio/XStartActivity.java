/*
 * Subclasses ArielActivity without adding or overriding any members.
 */
package com.velrora.play.garvevio;

import com.norneto.ariel.ArielActivity;

public class XStartActivity extends ArielActivity {
}
