package cn.com.broadlink.sdkplugin;

/**
 * One recorded event: its row id, its numeric code (see SdkConstants.ErrorCode) and its message,
 * a JSON text built by PyramidImpl.
 */
final class EventRecord {

    /**
     * Row id, the did column; PyramidImpl.newRecord leaves it at 0.
     */
    int id;

    int code;

    String message;
}
