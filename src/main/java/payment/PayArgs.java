package payment;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * Extra data the game hands over with a payment (the purchase type) or that comes back with a
 * login (the raw answer).
 */
public class PayArgs implements CustomSerializable {
    public String arg1;
}
