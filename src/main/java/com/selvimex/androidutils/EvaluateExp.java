/*
 * Turns templates with {alias} placeholders into JavaScript source and runs it through a
 * JsEvaluator. getFinalString fills each placeholder from the map. The first JSEvaluateString
 * overload evaluates that filled text, and the second evaluates the expression unchanged. Results
 * and errors reach the caller only through the JsCallback, which logs them and forwards them to
 * the EvalListener. getAliasList uses the same lazy brace pattern to list which keys a template
 * names.
 */
package com.selvimex.androidutils;

import android.content.Context;

import com.renrato.jsevaluator.JsEvaluator;
import com.renrato.jsevaluator.interfaces.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluateExp {

    /**
     * A new evaluator is built on each call and nothing is returned, so the caller gets the
     * outcome only from onResult or onError on the listener.
     */
    public void JSEvaluateString(Context context,String expression,HashMap<String, Object> hashMap,EvalListener evalListener){
        JsEvaluator evaluator = new JsEvaluator(context);

        evaluator.evaluate(getFinalString(expression,hashMap), new JsCallback() {
            @Override
            public void onResult(String s) {
                System.out.println("tomo JSEvaluateString onResult: "+s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s) {
                System.out.println("tomo JSEvaluateString onError: "+s);
                evalListener.onError(s);
            }
        });
    }

    public void JSEvaluateString(Context context,String expression,EvalListener evalListener){
        JsEvaluator evaluator = new JsEvaluator(context);

        evaluator.evaluate(expression, new JsCallback() {
            @Override
            public void onResult(String s) {
                System.out.println("tomo JSEvaluateString onResult: "+s);
                evalListener.onResult(s);
            }

            @Override
            public void onError(String s) {
                System.out.println("tomo JSEvaluateString onError: "+s);
                evalListener.onError(s);
            }
        });
    }

    // Replaces each {alias} with its value from the map: numbers as-is, empty strings as null, other values quoted.
    public String getFinalString(String expression,HashMap<String, Object> hashMap){

        String s = expression;
        Pattern MY_PATTERN = Pattern.compile("\\{(.*?)\\}");
        Matcher m = MY_PATTERN.matcher(s);
        // The matcher scans the original expression while s is rewritten. Each replace swaps every
        // literal copy of the placeholder, so in {x}+{x} the first match fills both and the second
        // match finds nothing left to replace.
        while (m.find()) {
            System.out.println("tomo group: "+m.group());
            String val = m.group().replace("{","").replace("}","");
            System.out.println("tomo val: "+val);
            // A key missing from the map gives null, which fails the Number test and then throws
            // on getClass(). The catch inserts the bare alias name, so {total} with no entry
            // becomes total in the script.
            try {
                if(hashMap.get(val) instanceof Number) {
                    s = s.replace(m.group(), hashMap.get(val) + "");
                }else if(hashMap.get(val).getClass()==String.class&&hashMap.get(val).toString().isEmpty()){
                    s = s.replace(m.group(),"null");
                }else {
                    s = s.replace(m.group(),"'"+escapeJs(String.valueOf(hashMap.get(val)))+"'");
                }
            }catch (Exception e){
                s = s.replace(m.group(),val);
            }


            System.out.println("tomo final: "+s);
        }
        return s;
    }

    public static String escapeJs(String v){
        // Backslashes are doubled first so the backslashes added by the later replaces are not
        // doubled again; for example a'b becomes a\'b.
        return v.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r")
                .replace("\u2028","\\u2028").replace("\u2029","\\u2029");
    }

    /**
     * Names come back in order of appearance with duplicates kept, so {x}*{y}+{x} gives [x, y, x];
     * text without braces gives an empty list.
     */
    public List<String> getAliasList(String expression){
        List<String> aliasList = new ArrayList<>();
        try {
            Pattern MY_PATTERN = Pattern.compile("\\{(.*?)\\}");
            Matcher m = MY_PATTERN.matcher(expression);


            while (m.find()) {
                String val = m.group().replace("{", "").replace("}", "");
                aliasList.add(val);
            }
        }catch (Exception e){
            System.out.println("tomo Exception in getting AliasList:"+e);
        }
        return aliasList;
    }

}
