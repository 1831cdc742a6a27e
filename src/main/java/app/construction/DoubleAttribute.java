/*
 * An attribute that adds a double min and max to Attribute2's id, section, section number and
 * type, and passes itself to a Visitor.
 */
package app.construction;

public class DoubleAttribute extends Attribute2{
        private double min;
        private double max;
        public DoubleAttribute(int id,int section, int sectionNumber, int type, double min, double max) {
                super(id,section, sectionNumber, type);
                this.min = min;
                this.max = max;
        }
        
        /**
         * tagName is ignored, so the visitor receives only the attribute itself.
         */
        public void accept(Visitor visitor, String tagName) {
                visitor.visit(this);
        }

        public double getMin() {
                return min;
        }
        public double getMax() {
                return max;
        }
}
