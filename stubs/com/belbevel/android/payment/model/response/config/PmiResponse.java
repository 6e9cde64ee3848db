// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the merchant's
// payment-method information that the gateway serves (its name and category code, the banks of each mode,
// the UPI handlers), which the payment screen fetches and hands to the UPI and NEFT screens.
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PmiResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String merchantName;
    private String merchantCategoryCode;
    private Banks banks;
    private List<UpiHandler> upiHandlers = new ArrayList<>();

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public Banks getBanks() {
        return banks;
    }

    public List<UpiHandler> getUpiHandlers() {
        return upiHandlers;
    }

    /** The banks of each payment mode, under the gateway's JSON keys. */
    public static class Banks implements Serializable {
        private static final long serialVersionUID = 1L;

        private UpiBanks upi;
        private UpiIntentBanks UPIIntent;
        private UpiIntentSdkBanks UPIIntentSDK;
        private NeftRtgsBanks NEFTRTGS;

        public UpiBanks getUpi() {
            return upi;
        }

        public UpiIntentBanks getUPIIntent() {
            return UPIIntent;
        }

        public UpiIntentSdkBanks getUPIIntentSDK() {
            return UPIIntentSDK;
        }

        public NeftRtgsBanks getNEFTRTGS() {
            return NEFTRTGS;
        }
    }
}
