package com.nornemex.permissioning;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A product pattern. Two instances are equal only when their raw pattern strings are equal, even
 * if the compiled patterns match the same inputs.
 */
class Product {

	private final String patternRegEx;
	private final String adjustedPatternRegEx;
	private final boolean containsUserToken;
	private final Pattern pattern;
	private final List<String> tokens = new ArrayList<String>();
	
	/**
	 * Construct an instance with the given {@code patternString}. {@code patternString} can be a regular expression and contain
	 * tokens supported by {@link SubjectMatchUtils}. "ALL_PRODUCTS" matches every product.
	 * @param patternString a regular expression describing a product
	 */
	public Product(final String patternString){
		
		patternRegEx = patternString;
		// ALL_PRODUCTS compiles to ".*" and collects no tokens, so it matches any input and never
		// checks user tokens.
		if (Constants.ALL_PRODUCTS.equals(patternRegEx)) {
			containsUserToken = false;
			adjustedPatternRegEx = patternRegEx;
			this.pattern = Pattern.compile(".*");
		} else{
			// Only %U, %u and %t turn on token matching; tokens is filled by replaceTokens.
			containsUserToken = patternRegEx.contains("%U") || patternRegEx.contains("%u") || patternRegEx.contains("%t");
			adjustedPatternRegEx = SubjectMatchUtils.replaceTokens(patternRegEx, tokens);
			this.pattern = Pattern.compile(adjustedPatternRegEx);
		}
	}
	
	/**
	 * Return the input pattern as used to construct this instance i.e. wildcards
	 * and tokens ({@code %x}) have not been evaluated.
	 * @return a pattern describing a product.
	 */
	public String getPatternString(){
		return patternRegEx;
	}

	public boolean matches(String input, String sessionName, String userName,
			ToboUserChecker userChecker) {
		// An input of ALL_PRODUCTS matches every pattern.
		if(Constants.ALL_PRODUCTS.equals(input)){
			return true;
		}
		final Matcher matcher = pattern.matcher(input);
		boolean matches = false;
		if(matcher.matches()){
			if (containsUserToken) {
				// If the group count differs from the number of collected tokens, the result is
				// false even though the regex matched.
				if (matcher.groupCount() == tokens.size()) {
					matches = SubjectMatchUtils.matchTokens(matcher, sessionName, userName, tokens, userChecker);
				}
			} else {
				matches = true;
			}
			
		}
		return matches;
	}
	
	@Override
	public int hashCode(){
		// Built from patternRegEx alone, which keeps it consistent with equals.
		return Product.class.hashCode() * patternRegEx.hashCode();
	}
	
	@Override
	public boolean equals(Object that){
		return that instanceof Product ? equals((Product)that) : false;
	}

	public boolean equals(Product that) {
		return that != null && patternRegEx.equals(that.patternRegEx);
	}

	@Override
	public String toString(){
		return Product.class.getSimpleName() + '[' + patternRegEx + ']';
	}
}
