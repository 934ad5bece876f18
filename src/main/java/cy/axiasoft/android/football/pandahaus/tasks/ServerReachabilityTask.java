/*
 * Checks off the main thread whether a fixed host and port accept a TCP connection within a time
 * limit, then reports the result to a ReachabilityCallback in onPostExecute.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerReachabilityTask extends AsyncTask<Void, Void, Void> {

    /**
     * These three target fields are static, so they are shared by every instance.
     */
    static String host = "app-server.example" ;
    static int port = 80 ;
    /**
     * Connection timeout in milliseconds. It covers only connect, not the name lookup before it.
     */
    static int timeoutMillis = 5000 ;
    /**
     * Null until doInBackground finishes. It becomes TRUE on connect and FALSE on any exception,
     * name lookup failures included.
     */
    Boolean reachable = null ;
    ReachabilityCallback callback ;

    public ServerReachabilityTask(ReachabilityCallback callback) {
        this.callback = callback ;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Socket socket = null ;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), timeoutMillis);
            reachable = Boolean.TRUE ;
        } catch (Exception e) {
            e.printStackTrace();
            reachable = Boolean.FALSE ;
        } finally {
            // The socket is closed on every path. The check only opens a connection and sends no
            // data.
            if (socket != null) {
                try {
                    socket.close();
                }
                catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null)
            callback.onReachabilityChecked(reachable);
    }

    @Override
    protected void onPreExecute() {

    }

    public interface ReachabilityCallback {
        public void onReachabilityChecked (Boolean reachable) ;
    }
}
