/*
 * Defines a fixed table of 30 size configurations, with ids 1 to 30. Each gives a width and
 * height, a cell width and height, and a Bracket made of a base value and one or two Steps of
 * count and size. The constructor derives total from the bracket, and toString shows only the id.
 */
package app.grid;

public final class SizeConfig {
    /**
     * Ids 1 to 24 have equal width and height; ids 25 to 30 do not. For id 1, base 5 and Step(1,
     * 3) give a total of (3 + 5) * 1 = 8. For id 24, base 62 with Steps (8, 156) and (2, 155)
     * gives 8 * 218 + 2 * 217 = 2178.
     */
    public static final SizeConfig[] configs = {new SizeConfig(1, 10, 10, 8, 8, new Bracket(5, new Step(1, 3))), new SizeConfig(2, 12, 12, 10, 10, new Bracket(7, new Step(1, 5))), new SizeConfig(3, 14, 14, 12, 12, new Bracket(10, new Step(1, 8))), new SizeConfig(4, 16, 16, 14, 14, new Bracket(12, new Step(1, 12))), new SizeConfig(5, 18, 18, 16, 16, new Bracket(14, new Step(1, 18))), new SizeConfig(6, 20, 20, 18, 18, new Bracket(18, new Step(1, 22))), new SizeConfig(7, 22, 22, 20, 20, new Bracket(20, new Step(1, 30))), new SizeConfig(8, 24, 24, 22, 22, new Bracket(24, new Step(1, 36))), new SizeConfig(9, 26, 26, 24, 24, new Bracket(28, new Step(1, 44))), new SizeConfig(10, 32, 32, 14, 14, new Bracket(36, new Step(1, 62))), new SizeConfig(11, 36, 36, 16, 16, new Bracket(42, new Step(1, 86))), new SizeConfig(12, 40, 40, 18, 18, new Bracket(48, new Step(1, 114))), new SizeConfig(13, 44, 44, 20, 20, new Bracket(56, new Step(1, 144))), new SizeConfig(14, 48, 48, 22, 22, new Bracket(68, new Step(1, 174))), new SizeConfig(15, 52, 52, 24, 24, new Bracket(42, new Step(2, 102))), new SizeConfig(16, 64, 64, 14, 14, new Bracket(56, new Step(2, 140))), new SizeConfig(17, 72, 72, 16, 16, new Bracket(36, new Step(4, 92))), new SizeConfig(18, 80, 80, 18, 18, new Bracket(48, new Step(4, 114))), new SizeConfig(19, 88, 88, 20, 20, new Bracket(56, new Step(4, 144))), new SizeConfig(20, 96, 96, 22, 22, new Bracket(68, new Step(4, 174))), new SizeConfig(21, 104, 104, 24, 24, new Bracket(56, new Step(6, 136))), new SizeConfig(22, 120, 120, 18, 18, new Bracket(68, new Step(6, 175))), new SizeConfig(23, 132, 132, 20, 20, new Bracket(62, new Step(8, 163))), new SizeConfig(24, 144, 144, 22, 22, new Bracket(new Step(8, 156), new Step(2, 155))), new SizeConfig(25, 8, 18, 6, 16, new Bracket(7, new Step(1, 5))), new SizeConfig(26, 8, 32, 6, 14, new Bracket(11, new Step(1, 10))), new SizeConfig(27, 12, 26, 10, 24, new Bracket(14, new Step(1, 16))), new SizeConfig(28, 12, 36, 10, 16, new Bracket(18, new Step(1, 22))), new SizeConfig(29, 16, 36, 14, 16, new Bracket(24, new Step(1, 32))), new SizeConfig(30, 16, 48, 14, 22, new Bracket(28, new Step(1, 49)))};
    public final int cellHeight;
    public final int cellWidth;
    public final int height;
    public final int id;
    public final Bracket steps;
    public final int total;
    public final int width;

    public SizeConfig(int id, int width, int height, int cellWidth, int cellHeight, Bracket steps) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.steps = steps;
        // Sum of count * (size + base) over all steps.
        int sum = 0;
        for (Step step : steps.stepList) {
            // The base is added to each step's size before multiplying by that step's count.
            sum += (step.size + steps.base) * step.count;
        }
        this.total = sum;
    }

    public static final class Bracket {
        public final int base;
        public final Step[] stepList;

        /**
         * Single-step form; the caller supplies the base.
         */
        public Bracket(int base, Step step) {
            this.base = base;
            this.stepList = new Step[]{step};
        }

        public Bracket(Step first, Step second) {
            // The two-step form always uses base 62, whatever the steps hold.
            this.base = 62;
            this.stepList = new Step[]{first, second};
        }
    }

    public static final class Step {
        public final int count;
        public final int size;

        public Step(int count, int size) {
            this.count = count;
            this.size = size;
        }
    }

    @Override
    public final String toString() {
        // Only the id is shown, so a config prints as its number, for example "7".
        return String.valueOf(this.id);
    }
}
