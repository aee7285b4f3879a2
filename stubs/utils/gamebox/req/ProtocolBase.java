// Stand-in for an outside SDK whose server can't be had: it logs the call and returns.
package utils.gamebox.req;

import android.content.Context;
import android.util.Log;

public class ProtocolBase {
    public static void postRequest(Context context) {
        Log.d("ProtocolBase", "postRequest " + context);
    }
}
