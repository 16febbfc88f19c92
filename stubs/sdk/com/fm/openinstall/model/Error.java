// Stand-in for OpenInstall (com.fm.openinstall.model.Error), not served: a failed install-data request.
package com.fm.openinstall.model;

public class Error {
    private final String errorMsg;

    public Error(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
