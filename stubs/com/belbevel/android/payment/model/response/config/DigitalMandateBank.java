// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): an entry of the
// (present) DigitalMandateBanks list; nothing reads its fields.
package com.belbevel.android.payment.model.response.config;

import java.io.Serializable;

public class DigitalMandateBank implements Serializable {
    private static final long serialVersionUID = 1L;
}
