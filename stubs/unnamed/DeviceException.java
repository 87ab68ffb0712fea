/*
 * Stand-in for the NFC tag SDK (a device): the error a tag operation ends with, and the bytes it
 * had read (or received) when it failed, if any.
 */
package unnamed;

public class DeviceException extends Exception {

    public enum ErrorCode {
        TAG_NOT_IN_THE_FIELD,
        IMPLEMENTED_IN_NDA_VERSION,
        PASSWORD_NEEDED,
        ISO15693_BLOCK_IS_LOCKED,
        ISO15693_BLOCK_PROTECTED,
        WRONG_SECURITY_STATUS,
        BAD_PARAMETER,
        NOT_SUPPORTED,
        CMD_FAILED,
        ISO15693_CMD_NOT_SUPPORTED,
        RFREADER_FAILURE,
        INVALID_CCFILE
    }

    public final ErrorCode errorCode;
    public final byte[] data;

    public DeviceException(ErrorCode errorCode) {
        this(errorCode, null);
    }

    public DeviceException(ErrorCode errorCode, byte[] data) {
        super(errorCode.name());
        this.errorCode = errorCode;
        this.data = data;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ErrorCode getError() {
        return errorCode;
    }
}
