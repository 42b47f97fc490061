/*
 * Null-safe equality: two nulls are equal; otherwise the non-null argument's equals decides.
 */
package com.github.selvarel.springboot.faster.util;

public class ObjectUtils {

    public static boolean equals(Object o1,Object o2){
        return o1!=null?o1.equals(o2):(o2!=null?o2.equals(o1):true);
    }
}
