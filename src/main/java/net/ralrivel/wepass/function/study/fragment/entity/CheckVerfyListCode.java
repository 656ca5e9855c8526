/*
 * Holds the list of per-phone CheckVerfyCode records as a single object; the list stays null until
 * it is set.
 */
package net.ralrivel.wepass.function.study.fragment.entity;

import java.util.List;

/**
 * 本机保存的各手机号获取验证码次数
 */
public class CheckVerfyListCode {
    private List<CheckVerfyCode> checkVerfyCodes;

    public List<CheckVerfyCode> getCheckVerfyCodes() {
        return checkVerfyCodes;
    }

    public void setCheckVerfyCodes(List<CheckVerfyCode> checkVerfyCodes) {
        this.checkVerfyCodes = checkVerfyCodes;
    }
}
