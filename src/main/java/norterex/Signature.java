package norterex;

/**
 * Who made something and when (a time in milliseconds).
 */
public final class Signature {

    private final String email;
    private final Long time;

    public Signature(String email, Long time) {
        this.email = email;
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public Long getTime() {
        return time;
    }
}
