// Stand-in for the PayUmoney SDK's settings; not the real library. It shows no page, so these change nothing.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setDoneButtonText(String text) {
    }

    public void setPayUmoneyActivityTitle(String title) {
    }

    public void disableExitConfirmation(boolean disable) {
    }
}
