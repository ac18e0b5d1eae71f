// Stand-in for the app's cloud (account service): one user account as the cloud keeps it.
// Plain stand-in, not the real service; it keeps state so that what the app shows comes from
// what the user did.
package standin;

import java.util.HashSet;
import java.util.Set;

public final class Account {

    public final int uid;
    /** Token issued when the account was made, as if the user had logged in before (tests store it). */
    public final String token;

    private final Object lock;
    String username;
    String password;
    String nickname = "";
    String avatarUrl = "";
    int defaultRobotId;
    final Set<String> tokens = new HashSet<>();

    Account(Object lock, int uid, String username, String password, String token) {
        this.lock = lock;
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.token = token;
        tokens.add(token);
    }

    public String username() {
        synchronized (lock) {
            return username;
        }
    }

    public String nickname() {
        synchronized (lock) {
            return nickname;
        }
    }

    public String avatarUrl() {
        synchronized (lock) {
            return avatarUrl;
        }
    }
}
