package media;

/**
 * What MediaPicker picks: the MIME type given to the system picker, and the request code its
 * result comes back with.
 */
public enum MediaType {
    MIME_IMAGE(1101, "image/*"),
    MIME_VIDEO(1102, "video/*");

    private final int typeCode;
    private final String mimeType;

    MediaType(int typeCode, String mimeType) {
        this.typeCode = typeCode;
        this.mimeType = mimeType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * null for a request code that is no pick's.
     */
    public static MediaType fromTypeCode(int typeCode) {
        for (MediaType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return null;
    }
}
