package app.construction;

import java.util.Stack;

/**
 * The stack of values a parser builds up while it reads.
 */
public class ValueStack extends Stack {
}
