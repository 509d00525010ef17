// Stand-in for the host SDK's Google sign-in (not rebuilt): counts the sign-outs.
package g.toutiao;

public class ro {
    public int signOuts;

    public void googleSignOut() {
        signOuts++;
    }
}
