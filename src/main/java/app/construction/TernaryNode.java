package app.construction;

/**
 * Marks a formula node that takes three arguments (Ternary and the three-argument variants such as
 * sum(list, var, expr) or repeat(n, var, body)). It adds no members to BinaryNode.
 */
public interface TernaryNode extends BinaryNode {

}
