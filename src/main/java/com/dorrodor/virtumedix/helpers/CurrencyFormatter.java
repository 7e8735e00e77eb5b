package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;

public class CurrencyFormatter {

    public static String formatAmount(double amount, String currency) {
        String total = "";
        total = VMApplication.currencySymbol + amount;
        // A double with one decimal prints like "12.5"; padding gives "12.50", and "12.0" becomes
        // "12.00".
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
