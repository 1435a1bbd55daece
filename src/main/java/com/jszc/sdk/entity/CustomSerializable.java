package com.jszc.sdk.entity;

import java.io.Serializable;

/**
 * Marks the SDK's data classes, which Gson writes and reads.
 */
public interface CustomSerializable extends Serializable {
}
