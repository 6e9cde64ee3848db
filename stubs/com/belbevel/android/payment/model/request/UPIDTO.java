// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): one tile of the UPI
// screen's grids (an SDK bank, an installed UPI app or a UPI handler). Equal when name and package are.
package com.belbevel.android.payment.model.request;

import android.graphics.drawable.Drawable;

import java.util.Objects;

public class UPIDTO {
    private String name;
    private String bankCode;
    private String packageName;
    private Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UPIDTO)) return false;
        UPIDTO other = (UPIDTO) o;
        return Objects.equals(name, other.name) && Objects.equals(packageName, other.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, packageName);
    }
}
