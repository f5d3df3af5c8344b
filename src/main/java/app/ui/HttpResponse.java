package app.ui;

/** A pair of two values: an HTTP status code and body, or any two things kept together. */
public final class HttpResponse {
    public final Object first;
    public final Object second;

    public HttpResponse(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public int getStatusCode() {
        return ((Number) first).intValue();
    }

    public String getBody() {
        return (String) second;
    }
}
