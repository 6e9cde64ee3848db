/*
 * Receives payment-gateway outcomes from the BillDesk SDK through LibraryPaymentStatusProtocol. On
 * a status it shows the status as a toast, passes it to CheckoutActivity and closes the gateway
 * activity. Being Parcelable, it can be put in an Intent or Bundle, but it carries no state:
 * writeToParcel writes nothing and the Parcel constructor reads nothing, so a recreated instance
 * behaves like a new one. tryAgain, onError and cancelTransaction only log.
 */
package lorrotec.connect.billdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

import lorrotec.connect.ui.CheckoutActivity;

public class SampleCallBack implements LibraryPaymentStatusProtocol, Parcelable {
    String TAG="Callback ::: > ";
	public SampleCallBack() {
        Log.v(TAG ,"CallBack()....");
    }

    public SampleCallBack(Parcel in) {

        Log.v(TAG ,"CallBack(Parcel in)....");
    }

    @Override
    public void paymentStatus(String status, Activity context) {
        Log.v(TAG, "paymentStatus(String status, Activity context)....::::status:::::"+status);
        Toast.makeText(context, "PG Response:: " + status, Toast.LENGTH_LONG)
                .show();
        // The raw status string goes to CheckoutActivity under the "status" extra. finish() then
        // closes the activity the SDK passed in, so Back does not return to the gateway screen.
        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("status",status);
        context.startActivity(intent);
        context.finish();
    }
    @Override
    public void tryAgain() {
        Log.d(TAG, "tryAgain() called");

    }

    @Override
    public void onError(Exception e) {

        Log.d(TAG, "onError() called with: e = [" + e + "]");

    }

    @Override
    public void cancelTransaction() {
        Log.d(TAG, "cancelTransaction() called");
    }

    @Override
    public int describeContents() {
        Log.v(TAG ,"describeContents()....");
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.v(TAG ,"writeToParcel(Parcel dest, int flags)....");

    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor, which reads nothing, matching
     * writeToParcel, which writes nothing.
     */
    public static final Creator CREATOR = new Creator() {
        String TAG="Callback --- Parcelable.Creator ::: > ";
        @Override
        public SampleCallBack createFromParcel(Parcel in) {
            Log.v(TAG ,"CallBackActivity createFromParcel(Parcel in)....");
            return new SampleCallBack(in);
        }

        @Override
        public Object[] newArray(int size) {
            Log.v(TAG ,"Object[] newArray(int size)....");
            return new SampleCallBack[size];
        }
    };

}
