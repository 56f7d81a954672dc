package com.nornemex.permissioning;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Utility class for %U, %u and %t globbing ids 
 */
class SubjectMatchUtils {
    
    /**
     * Rewrites a subject pattern into a regex whose only capturing groups are the %U, %u and %t
     * placeholders, each becoming (.*), and records their letters in order so that tokens.get(n-1)
     * names capturing group n. For example "/a/%u/(x|y)/%t" gives "/a/(.*)/(?:x|y)/(.*)" with
     * tokens [u, t].
     */
    public static String replaceTokens(String subjectString, List<String> tokens) {
        
        // The list is filled from empty, so a reused list never keeps tokens from an earlier
        // pattern.
        tokens.clear();
        char[] subjectChars = subjectString.toCharArray();
        StringBuilder r = new StringBuilder();
        //keep track of number of '\' found so we can deal with escaped escapes
        int backslashCount = 0;
        //flag set when the previous character was a backslash that is not itself escaped,
        //i.e. the current character is escaped
        boolean isEscaped = false;
        //iterate over the string
        for (int i=0;i<subjectChars.length;i++){
            //get current char
            char c = subjectChars[i];
            //if is the start of a group ( )
            if (c == '('){
                r.append(c);
                // Every unescaped group is made non-capturing, otherwise it would shift the group
                // numbers away from the token positions.
                if (!isEscaped) {
                    //make the group non-capturing
                    r.append("?:");
                    //if this is already a non-capturing group, skip its "?:"
                    if (i<subjectChars.length - 3 && subjectChars[i+1] == '?' && subjectChars[i+2] == ':') {
                        // Skipping the existing "?:" stops it being doubled into "(?:?:".
                        i = i+2;                
                    }
                }
            }  //else if %U, %u or %t replace with capture
            else if (c == '%') {
                if (i<subjectChars.length -1 && subjectChars[i+1] == 'U' ) {
                    r.append("(.*)");
                    //add U as a token
                    tokens.add("U");
                    i++;
                } else if (i<subjectChars.length -1 && subjectChars[i+1] == 'u' ) {
                    r.append("(.*)");                
                    //add u as a token
                    tokens.add("u");
                    i++;
                } else if (i<subjectChars.length -1 && subjectChars[i+1] == 't' ) {
                    r.append("(.*)");                
                    //add t as a token
                    tokens.add("t");
                    //swallow the t
                    i++;
                } 
                //not found just add original string 
                else {
                   r.append(c);
                } 
            }  //else if this is a % that has been escaped, only if not already escaped itself take off the escaping backslash
            //see if this is a \% and we have not just had an escaped backslash
            else if (c == '\\' && i<subjectChars.length -2 && subjectChars[i+1] == '%' && !isEscaped) {
                //now see if it escapes a U,u or t and adjust string
                if (subjectChars[i+2] == 'U' || subjectChars[i+2] == 'u' || subjectChars[i+2] == 't') {
                    //append just the % to the string, and not the backslash
                    r.append('%');
                    // An escaped placeholder stays literal text with no group and no token, so
                    // "\%u" becomes "%u". The length check above makes i+2 a valid index.
                    r.append(subjectChars[i+2]);
                    //skip 2 characters in string
                    i=i+2;
                    //decrement count so that it's not incremented
                    backslashCount--;
                } else {
                    //not special just add original string 
                    r.append(c);
                }
            } //else it is a normal character
            else {
                r.append(c);
            }
            //reset isEscaped flag
            isEscaped = false;
            //now if this is a backslash char that is not itself escaped, then set the flag
            if (c == '\\' && backslashCount%2==0) {
                // After a consumed "\%x" the count was decremented to one below its old value, so
                // that backslash is not counted and does not escape the next character. Starting
                // from 0 it is -1, and -1 % 2 is -1 in Java, so the flag stays false.
                isEscaped = true;
            }
            //if there is a backslash, increment the count, if not reset it to 0
            if (c == '\\') {
                // With "\\%U" the second backslash is itself escaped, so %U still becomes a
                // capture after a literal backslash.
                backslashCount++;
            }
            else {
                backslashCount=0;
            }
        }
        
        return r.toString();
    }
    
    /**
     * Same as below with no ToboUserChecker, so a %t group matches only the user's own name.
     */
    public static boolean matchTokens(Matcher m, String sessionName, String username, List<String> tokens){
        return matchTokens(m, sessionName, username, tokens,null);
    }
    
    /**
     * m must already have matched a pattern built by replaceTokens with these tokens, since group
     * n is checked against tokens.get(n-1). Every group must pass, and with no groups the result
     * is true.
     */
    public static boolean matchTokens(Matcher m, String sessionName, String username, List<String> tokens, ToboUserChecker toboChecker) {
        boolean result = true;
        //we have to get the group of all matches, then we have to get the token in the same list location to evaluate what we are comparing
        for (int i=1; i<=m.groupCount(); i++) {
            String group = m.group(i);
            String token  = tokens.get(i-1);
            //if we are looking at u to see if this is an allowed subject
            if (token.equals("u")) {
                //the group must be the user name
                if (!group.equals(username)) {
                    result = false;
                    break;
                }
                
            } else if (token.equals("U")) {
                //if we are looking at U to see if this is an allowed subject
                //if there is no sessionName passed for this session
                if (sessionName == null) {
                    // With no session name given, the first %U group must be a fabricated name for
                    // the user. It then stands as the session name, so any later %U group must
                    // equal it.
                    sessionName = getFabricatedSessionName(group, username);
                    //if the sessionName cannot be fabricated then no match found
                    if (sessionName == null) {
                        result = false;
                        break;
                    }
                } else if (!group.equals(sessionName)) {
                    //return false if the sessionName does not match that provided to us by the session
                    result = false;
                    break;
                }
            } else if (token.equals("t")) {
                	//if we are looking at t (tobo user) to see if this is an allowed subject
                	//check if the user is allowed to trade as this tobo user
                	
                	if(group.equals(username) || (toboChecker != null && toboChecker.canSalesUserTradeAs(username, group))){
                		result = true;
                		//this %t group matches, the later groups are still checked
                		continue;
                	} else {
                		result = false;
                		break;
                	}
            }
        }
        return result;
        
    }

    /**
     * Returns the given session name if it is a fabricated session name for the user,
     * i.e. it starts with the user name followed by a dash and a number, otherwise null.
     * 
     * Username '123' matches [123-0]
     * 
     * but not 
     * 
     * [1234-1]
     * [123-1a]
     * [123]
     * [123-]
     * [123-1-]
     */
    private static String getFabricatedSessionName(String sessionName, String username) {
        // For username "a-b", "a-b-3" matches because the number is taken after the username and
        // its dash, not after the last dash.
        if (!sessionName.startsWith(username+"-")) {
            return null;
        }
        int lastDash = sessionName.lastIndexOf('-');
        //if the last dash is the last char of the session do not register a match
        if (lastDash == sessionName.length()-1) {
            return null;
        }
        String num = sessionName.substring(username.length()+1);
        try {
            // Only unsigned decimal values that fit in 32 bits parse, so "123-1a" and "123-1-2"
            // fail here.
            Integer.parseUnsignedInt(num);
        } catch (NumberFormatException e) {
            return null;
        }
        return sessionName;
    }

}
