package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Instruction that causes one of several Instructions to be selected
 * and executed.  The Instruction is selected based on whether a
 * particular option is set.
 */
public class DrawingInstructionSwitch implements Instruction {

    private CompoundDrawingInstruction defaultInstruction;
    private List cases = new ArrayList();


    /**
     * Constructs a switch instruction from the specified XML node.
     */
    public DrawingInstructionSwitch(Node node) {
        // Cases are kept in document order. A later "Default" element replaces an earlier one.
        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            String childName = child.getNodeName();
            // create new default instruction or case based on the proper
            // element
            if (childName.equals("Default")) {
                defaultInstruction = new CompoundDrawingInstruction(getInstructionNode(child));
            } else if (childName.equals("Case")) {
                getCases().add(new Case(child));
            }
        }
    }


    /**
     * Returns the first "Instructions" child, or null when there is none.
     */
    private Node getInstructionNode(Node node) {
        Node instructionNode = null;
        for (int i=0; i < node.getChildNodes().getLength() && instructionNode == null; i++) {
            Node child = node.getChildNodes().item(i);
            String childName = child.getNodeName();
            if (childName.equals("Instructions")) {
                instructionNode = child;
            }
        }
        return instructionNode;
    }


    /**
     * Adds DrawingInstructionLines and DrawingInstructionTexts to the
     * specified list of instructions, based on the specified ProductLine.
     */
    public void getInstructions(ProductLine productLine, List list) {
        // figure out which instruction is the appropriate one to execute
        Case matchingCase = null;
        Iterator iter = getCases().iterator();
        // The first matching Case in document order wins, and later cases are not tested.
        while (iter.hasNext() && matchingCase == null) {
            Case testCase = (Case) iter.next();
            if (testCase.matches(productLine)) {
                matchingCase = testCase;
            }
        }
        // The default runs only when no Case matches; without a Default nothing is added.
        if (matchingCase == null) {
            if (getDefaultInstruction() != null)
                getDefaultInstruction().getInstructions(productLine, list);
        } else {
            matchingCase.getInstruction().getInstructions(productLine, list);
        }
    }


    protected Instruction getDefaultInstruction() {
        return this.defaultInstruction;
    }


    protected List getCases() {
        return cases;
    }


    /**
     * A Case matches when any one of its options matches. Its options are alternatives, not
     * conditions that must all hold.
     */
    private class Case {

        private Instruction instruction;

        private List options = new ArrayList();

        public static final int BOOLEAN_OPTION = 0;
        public static final int SELECTION_OPTION = 1;

        /**
         * If there are several "Instructions" children, each overwrites the last. A Case takes its
         * Instructions child directly, whereas Default goes through getInstructionNode.
         */
        public Case(Node node) {
            // initialize the list of selections
            for (int i=0; i<node.getChildNodes().getLength(); i++) {
                Node child = node.getChildNodes().item(i);
                String name = child.getNodeName();
                // if this case child is an Option child, add a new
                // CaseOption object to our list
                if (name.equals("Option")) {
                    CaseOption option = new CaseOption(child);
                    getOptions().add(option);
                // otherwise, if this case child is an Instructions child,
                // use it as this case's Instruction
                } else if (name.equals("Instructions")) {
                    instruction = new CompoundDrawingInstruction(child);
                }
            }
        }


        /**
         * Compares each product option with each case option by name. A boolean case option
         * matches when the product's option is true. A selection case option matches when the name
         * of any current selection equals the case value. An empty option list on either side
         * gives false.
         */
        public boolean matches(ProductLine productLine) {
            boolean foundMatch = false;
            List productLineOptions = productLine.getOptions();
            Iterator productIter = productLineOptions.iterator();
            // for each of the options in the productLine ...
            while (productIter.hasNext() && !foundMatch) {
                Option option = (Option) productIter.next();
                String optionName = option.getName();
                // for each of the selections in our Case ...
                Iterator optionsIter = getOptions().iterator();
                while (optionsIter.hasNext() && !foundMatch) {
                    CaseOption caseOption = (CaseOption) optionsIter.next();
                    // if the option names match ...
                    if (optionName.equals(caseOption.getOptionName())) {
                        // now determine if the option values match
                        // first, if the productLine option is a BooleanOption,
                        // this piece is easy
                        if (caseOption.getOptionType() == BOOLEAN_OPTION) {
                            // The product's option with this name must be a BooleanOption, or the
                            // cast throws ClassCastException. The same holds for SelectionOption
                            // below.
                            BooleanOption booleanOption = (BooleanOption) option;
                            // A false value does not end the search, so other case options may
                            // still match.
                            foundMatch = booleanOption.getValue();
                        } else {
                            // next, here is the more involved case, in which
                            // the productLine option is a SelectionOption
                            SelectionOption selectionOption = (SelectionOption) option;
                            List selectedOptions = selectionOption.getSelections();
                            // for each of the selections in our productLine,
                            // see if its name matches the value of the
                            // selection in our Case
                            Iterator selectionsIter = selectedOptions.iterator();
                            while (selectionsIter.hasNext() && !foundMatch) {
                                Option selectedOption = (Option) selectionsIter.next();
                                if (selectedOption.getName().equals(caseOption.getOptionValue())) {
                                    foundMatch = true;
                                }
                            }
                        }
                    }
                }
            }
            return foundMatch;
        }


        public Instruction getInstruction() {
            return this.instruction;
        }


        protected List getOptions() {
            return options;
        }


        private class CaseOption {

            /**
             * One of:
             *   BOOLEAN_OPTION
             *   SELECTION_OPTION
             */
            private int optionType;
            private String optionName;
            private String optionValue;


            /**
             * Type must be "boolean" or "selection", and a missing type counts as unknown. The
             * name and value attributes are required for both types, and a missing one throws
             * NullPointerException.
             */
            public CaseOption(Node node) {
                // extract option type (boolean vs. selection) from node
                String type = "";
                Node typeNode = node.getAttributes().getNamedItem("type");
                if (typeNode != null) {
                    type = typeNode.getNodeValue();
                }
                if      (type.equals("boolean")) {
                    this.optionType = BOOLEAN_OPTION;
                } else if (type.equals("selection")) {
                    this.optionType = SELECTION_OPTION;
                } else {
                    throw new IllegalArgumentException("Unknown option type " + String.valueOf(type));
                }
                // extract option name from node
                this.optionName = node.getAttributes().getNamedItem("name").getNodeValue();
                // extract option value from node
                this.optionValue = node.getAttributes().getNamedItem("value").getNodeValue();
            }


            protected int getOptionType() {
                return this.optionType;
            }


            protected String getOptionName() {
                return this.optionName;
            }


            protected String getOptionValue() {
                return this.optionValue;
            }
        }
    }

}
