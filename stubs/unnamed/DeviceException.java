/*
 * Stand-in for the NFC tag SDK (a device): the error a tag operation ends with.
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
        NOT_SUPPORTED
    }

    public final ErrorCode errorCode;

    public DeviceException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ErrorCode getError() {
        return errorCode;
    }
}
