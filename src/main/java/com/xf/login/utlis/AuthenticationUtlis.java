/*
 * Checks Chinese names by pattern, and 18-digit identity numbers by pattern and check digit.
 */
package com.xf.login.utlis;

/**
 * 实名信息校验：中文姓名与大陆居民身份证号码。
 */
public class AuthenticationUtlis {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    // 2 至 15 个汉字，少数民族姓名可含间隔号
    public static boolean MatchRegular(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]");
    }

    // 18 位号码：6 位地区码、出生日期、3 位顺序码和校验码
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null || !idcard.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 picks
            // the expected last character. For example, remainder 0 gives '1' and remainder 2
            // gives 'X'.
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
