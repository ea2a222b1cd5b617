/*
 * Rewrites strings character by character through a fixed substitution table, and builds random
 * alphanumeric strings. Both static methods return a StringBuilder rather than a String.
 */
package dh.smarttravel.fengchengtravel.utils;

import java.util.Random;

/**
 * 字符串自定义编码转换
 */
public class Stringdictionary {
    //转换前原始字符串
    public static String Confusionbefore = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    //随机字典
    public static String RandomString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    //转换后混乱的字符串
    public static String Confusionafter = "5bCTWfD6vXPBpRryStuoKGHZVFqgkUNzYej0/7OiM8cm3Ed4+An1QL92aIhlJxws";
    public Stringdictionary(){
    }
    //字典转换后字符串
    public static StringBuilder parseString(String str){
        StringBuilder result=new StringBuilder("");
        for(int i=0;i<str.length();i++){
            Character ch=str.charAt(i);
            // indexOf gives the position in the 64-character source table. The output character is
            // the one at that same position in Confusionafter. Any character outside the table,
            // such as '=' or a space, is copied unchanged.
            int index=Confusionbefore.indexOf(ch);
            if(index==-1){
                result.append(ch);
            }else{
                Character ch2=Confusionafter.charAt(index);
                result.append(ch2);
            }
        }
        return result;
    }
    //随机位数的字符串,length为随机字符串的位数
    public static StringBuilder CreateRandomString(int length){
        Random random = new Random();
        StringBuilder string2 = new StringBuilder("");
        for(int i=0;i<length;i++){
            int randomNumber;//随机数字
            // nextInt(62) yields 0 to 61, one draw per output character. A length of 0 or below
            // skips the loop and returns an empty builder.
            randomNumber =random.nextInt(RandomString.length());
            string2.append(RandomString.charAt(randomNumber));
        }
        return string2;
    }
}
