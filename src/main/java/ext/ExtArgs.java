package ext;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * Extra arguments that ride along with a one-SDK request or answer (a charge's sign, say).
 */
public class ExtArgs implements CustomSerializable {
    public String arg1;
}
