package app.construction;

public class LabelAttribute extends OffsetShape {
        private String label;
        public String getLabel() {
                return label;
        }
        /**
         * The label is stored as given. min and max go to OffsetShape unchanged.
         */
        public LabelAttribute(int id,int section, int type,int calculatedLabel,int min, int max,String label) {
                super(id,section, type,calculatedLabel, min, max);
                this.label = label;
        }
        /**
         * tagName is ignored.
         */
        public void accept(Visitor visitor, String tagName) {
                visitor.visit(this);
        }
}
