/*
 * Reports whether a non-empty string is an optional minus sign followed by digits.
 */
package com.nd.tq.association.core.im.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean isNumeric(String str){
    	if(str == null || "".equals(str)){
    		return false;
    	}
        // Digits are optional, so a lone "-" also matches.
        Pattern pattern = Pattern.compile("-?[0-9]*"); 
        return pattern.matcher(str).matches();   
    } 
}
