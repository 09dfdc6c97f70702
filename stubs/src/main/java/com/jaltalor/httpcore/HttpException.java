/* Stand-in for HttpException of the Retrofit copy renamed to com.jaltalor.httpcore (the rest of that package
   is Retrofit 2.9.0 relocated by the relocated/ module): the fork adds a constructor with the message to show;
   the one-argument constructor is kept for the relocated Retrofit classes that call it. */
package com.jaltalor.httpcore;

public class HttpException extends RuntimeException {
    private final int code;
    private final String message;
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        this(response, response == null ? "HTTP error" : "HTTP " + response.code() + " " + response.message());
    }

    public HttpException(Response<?> response, String message) {
        super(message);
        this.response = response;
        this.code = response == null ? 0 : response.code();
        this.message = response == null ? message : response.message();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Response<?> response() {
        return response;
    }
}
