// Stand-in for the host's owner of back dispatch: an Activity that hands out its BackDispatcher.
package host;

public interface BackOwner {
    BackDispatcher backDispatcher();
}
