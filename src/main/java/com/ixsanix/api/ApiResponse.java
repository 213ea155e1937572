/*
 * Holds the outcome of one API call for listeners. A new instance is NOT_OK with "Unknown error",
 * so anything never marked OK reads as a failure. Its setters are package-private, so only this
 * package fills it.
 */
package com.ixsanix.api;

public class ApiResponse {
    public enum Status {
        OK,
        NOT_OK
    }

    public String getMessage() {
        // Always adds "Error: ", even to a null message, which gives "Error: null".
        return "Error: " + message;
    }

    public String getPureMessage() {
        return message;
    }

    private String message = "Unknown error";
    private Status status = Status.NOT_OK;
    private Object data;

    /*package*/ ApiResponse() {
    }

    /*package*/ void setMessage(String message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /*package*/ void setStatus(Status status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status.equals(Status.OK);
    }

    public Object getData() {
        return data;
    }

    /*package*/ void setData(Object data) {
        this.data = data;
    }
}
