package com.nornemex.datasource.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the standardised arguments.
 * 
 */
public class ArgumentParser {

    private static final Pattern SHORT_OPTION_PATTERN = Pattern.compile("^-([^-]+)$");
    private static final Pattern LONG_OPTION_PATTERN = Pattern.compile("^--([^-].+)=(.+)$");

    private final Map<String, String> options = new HashMap<String, String>();
    private String currentShortOptionKey = null;

    /**
     * Constructs an ArgumentParser with no options.
     */
    public ArgumentParser() {
        this(new String[0]);
    }

    /**
     * Constructs an ArgumentParser from the specified command line arguments.
     * 
     * @param arguments the command line arguments to parse
     * @throws IllegalArgumentException if the arguments are invalid
     */
    public ArgumentParser(String[] arguments) {
        if (arguments == null) {
            return;
        }
        for (String arg : arguments) {
            process(arg);
        }
        if (currentShortOptionKey != null) {
            throw new IllegalArgumentException(String.format("Cannot process arguments: no value found for option <%s>", currentShortOptionKey));
        }
    }

    /**
     * Retrieve the configuration option associated to the key provided.
     * 
     * @param defaultValue default value if the setting is not found
     * @param optionNames names to search for
     * @return the value
     */
    public String getConfigOption(String defaultValue, String... optionNames) {
        for (String optionName : optionNames) {
            String value = options.get(optionName);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    Map<String, String> getOptions() {
        return options;
    }

    private void process(String arg) {

        Matcher shortOptionMatcher = SHORT_OPTION_PATTERN.matcher(arg);
        Matcher longOptionMatcher = LONG_OPTION_PATTERN.matcher(arg);

        if (longOptionMatcher.matches()) {

            processLongOption(arg, longOptionMatcher);

        } else if (shortOptionMatcher.matches()) {

            processShortOption(arg, shortOptionMatcher);

        } else {

            processValue(arg);

        }
    }

    /*
     * A short option waits for the next argument as its value; if one is already waiting,
     * this argument becomes that option's value.
     */
    private void processShortOption(String arg, Matcher matcher) {
        if (currentShortOptionKey == null) {

            currentShortOptionKey = matcher.group(1);

        } else {

            options.put(currentShortOptionKey, arg);
            currentShortOptionKey = null;

        }
    }

    /*
     * A long option carries its own value after the equals sign, unless a short option is
     * waiting for a value, in which case the whole argument is taken as that value.
     */
    private void processLongOption(String arg, Matcher matcher) {
        if (currentShortOptionKey == null) {

            options.put(matcher.group(1), matcher.group(2));

        } else {

            options.put(currentShortOptionKey, arg);
            currentShortOptionKey = null;

        }
    }

    /*
     * A plain value is only allowed directly after a short option.
     */
    private void processValue(String arg) {
        if (currentShortOptionKey != null) {

            options.put(currentShortOptionKey, arg);
            currentShortOptionKey = null;

        } else {

            throw new IllegalArgumentException(String.format("Cannot process arguments: did not expect argument <%s> in this position", arg));

        }
    }
}
