// Stand-in for Mob's SMSSDK (cn.smssdk.SMSSDK). No registry serves it and the SMS service is not
// rebuilt: the request for a code is logged only.
package cn.smssdk;

import android.util.Log;

public class SMSSDK {

    public static void getVerificationCode(String country, String phone) {
        Log.i("SMSSDK", "getVerificationCode " + country + " " + phone);
    }
}
