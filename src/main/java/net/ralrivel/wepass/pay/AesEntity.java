/*
 * Serializable object with no fields; each of its four boolean getters returns true
 * unconditionally.
 */
package net.ralrivel.wepass.pay;

import java.io.Serializable;

public class AesEntity implements Serializable {

    public boolean isHasHaimi() {
        return true;
    }

    public boolean isWxpay() {
        return true;
    }

    public boolean isAlipay() {
        return true;
    }

    public boolean isUnionpay() {
        return true;
    }
}
