/*
 * Abstract subclass of AbstractAlgorithm that adds no members of its own.
 */
package app.construction;

public abstract class Annotation extends AbstractAlgorithm {
}
