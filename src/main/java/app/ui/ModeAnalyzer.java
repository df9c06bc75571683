package app.ui;

/**
 * The prevailing direction of a stroke: the directions of its steps, weighted by their length,
 * are counted in a histogram of a given number of sectors (sector 0 starts at the positive x
 * axis, turning clockwise on the screen), and the most frequent sector, the mode, is stored on
 * the stroke under the label "Mode" followed by the number of sectors, as an Integer.
 */
public class ModeAnalyzer extends ObservedElement {

	private final int sectors;

	private double[] histogram;

	private ElementSequence stroke;

	private Coordinates last;

	public ModeAnalyzer(int sectors) {
		this.sectors = sectors;
	}

	public String getLabel() {
		return "Mode" + sectors;
	}

	public void visit(ElementSequence s) {
		stroke = s;
		histogram = new double[sectors];
		last = null;
	}

	public void visit(Coordinates p) {
		if (histogram == null)
			return;
		if (last != null && (p.getX() != last.getX() || p.getY() != last.getY())) {
			double dx = p.getX() - last.getX(), dy = p.getY() - last.getY();
			double angle = Math.atan2(dy, dx);
			if (angle < 0)
				angle += 2 * Math.PI;
			int sector = Math.min(sectors - 1, (int) (angle / (2 * Math.PI) * sectors));
			histogram[sector] += Math.hypot(dx, dy);
			int mode = 0;
			for (int i = 1; i < sectors; i++)
				if (histogram[i] > histogram[mode])
					mode = i;
			stroke.setProperty(getLabel(), Integer.valueOf(mode));
		}
		last = p;
	}
}
