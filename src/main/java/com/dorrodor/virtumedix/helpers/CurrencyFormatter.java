package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CurrencyFormatter {

    public static String formatAmount(double amount, String currency) {
        String total = "";
        total = VMApplication.currencySymbol + BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
        // The amount is rounded to two decimals above; a one-decimal form such as "12.5" would
        // still be padded to "12.50".
        if (total.endsWith(".0") || total.endsWith(".1") || total.endsWith(".2") ||
                total.endsWith(".3") || total.endsWith(".4") || total.endsWith(".5") ||
                total.endsWith(".6") || total.endsWith(".7") || total.endsWith(".8") ||
                total.endsWith(".9")) {
            total += "0";
        }
        total += currency;
        return  total;
    }

}
