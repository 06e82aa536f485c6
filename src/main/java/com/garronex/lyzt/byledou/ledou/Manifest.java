/*
 * Holds one custom permission name as a string constant under the nested permission class.
 */
package com.garronex.lyzt.byledou.ledou;

public final class Manifest {
    public static final class permission {
        public static final String permission="com.alipay.mobile.command.trigger.permission";
    }
}
