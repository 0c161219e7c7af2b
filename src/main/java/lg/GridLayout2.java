package lg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Unlike GridLayout, which gives every cell the same size, each column here is as wide as its
 * widest component and each row as tall as its tallest.
 */
public class GridLayout2 extends GridLayout {

	public GridLayout2() {
		this(1, 0, 0, 0);
	}
	
	/**
	 * Creates a grid layout manager with the specified number of rows and
	 * columns. Each column takes the width of its widest component and
	 * each row the height of its tallest component.
	 * <p>
	 * The horizontal and vertical gaps are set to zero.
	 * @param rows the rows, with the value zero meaning any number of rows
	 * @param cols the columns, with the value zero meaning any number
	 *		of columns
	 */
	public GridLayout2(int rows, int cols) {
		this(rows, cols, 0, 0);
	}

	/**
	 * Creates a grid layout manager with the specified number of rows and
	 * columns. Each column takes the width of its widest component and
	 * each row the height of its tallest component.
	 * <p>
	 * Horizontal gaps are placed between each of the columns.
	 * Vertical gaps are placed between each of the rows. 
	 * @param rows the rows, with the value zero meaning any number of rows
	 * @param cols the columns, with the value zero meaning any number
	 *		of columns
	 * @param hgap the horizontal gap variable
	 * @param vgap the vertical gap variable
	 */
	public GridLayout2(int rows, int cols, int hgap, int vgap) {
		super(rows,cols,hgap,vgap);
	}

	/**
	 * Determines the preferred size of the container argument using
	 * this grid layout manager.
	 * Width is the sum of the largest preferred width of each column,
	 * plus (number of columns - 1) * hgap and the left and right insets.
	 * Height is the sum of the largest preferred height of each row,
	 * plus (number of rows - 1) * vgap and the top and bottom insets.
	 * @param parent the container in which to do the layout.
	 * @return  the preferred dimensions to lay out the
	 *			subcomponents of the specified container.
	 * @see Container
	 * @see #minimumLayoutSize
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// The tree lock keeps the component list and sizes stable while they are measured.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// As in GridLayout, a nonzero row count takes precedence and the column count is
			// derived by ceiling division. For example, 8 components with 3 rows give (8+2)/3 = 3
			// columns.
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i ++) {
				// Cells fill row by row. With 3 columns, component 4 goes to row 1, column 1.
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			int wsize = 0;
			for (int j = 0; j < ncols; j++) {
				wsize += w[j];
			}
			int hsize = 0;
			for (int j = 0; j < nrows; j++) {
				hsize += h[j];
			}
			// Gaps are counted only between cells, hence the count minus one. With 8 columns and
			// hgap 3, that adds 21 pixels.
			return new Dimension(insets.left + insets.right + wsize + (ncols - 1) * getHgap(),
								 insets.top + insets.bottom + hsize + (nrows - 1) * getVgap());
		}
	}
	
	/**
	 * Determines the minimum size of the container argument using
	 * this layout manager.
	 * Width is the sum of the largest minimum width of each column,
	 * plus (number of columns - 1) * hgap and the left and right insets.
	 * Height is the sum of the largest minimum height of each row,
	 * plus (number of rows - 1) * vgap and the top and bottom insets.
	 * @param parent the container in which to do the layout.
	 * @return  the minimum dimensions to lay out the
	 *			subcomponents of the specified container.
	 * @see Container
	 * @see #preferredLayoutSize
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// The same computation as preferredLayoutSize, but built from each component's minimum
		// size.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i ++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getMinimumSize();
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			int wsize = 0;
			for (int j = 0; j < ncols; j++) {
				wsize += w[j];
			}
			int hsize = 0;
			for (int j = 0; j < nrows; j++) {
				hsize += h[j];
			}
			return new Dimension(insets.left + insets.right + wsize + (ncols - 1) * getHgap(),
								 insets.top + insets.bottom + hsize + (nrows - 1) * getVgap());
		}
	}

	/**
	 * Lays out the specified container using this layout.
	 * <p>
	 * The preferred size of each component is scaled by the ratio between
	 * the container size and the preferred layout size. Each column then
	 * takes the largest scaled width of its components and each row the
	 * largest scaled height.
	 *
	 * @param	parent  the container in which to do the layout.
	 * @see Container
	 * @see    java.awt.Container#doLayout()
	 */
	@Override
	public void layoutContainer(Container parent) {

		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();
	
			// Returning here with no components leaves nothing to place and skips the size ratio
			// computation.
			if (ncomponents == 0) {
				return;
			}
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int hgap = getHgap();
			int vgap = getVgap();

			// Scaled column widths and row heights
			Dimension preferredSize = preferredLayoutSize(parent);
			// A single factor per axis scales every preferred size to the actual container size.
			// For example, a container 600 wide with a preferred width of 400 gives 1.5, so a
			// component 40 wide gets 60.
			double rateWidth = 1.0*parent.getWidth() / preferredSize.width;
			double rateHeight = 1.0*parent.getHeight() / preferredSize.height;
    	
			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i ++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();
				// The int cast truncates, so the scaled columns can total a few pixels less than
				// the container.
				d.width = (int) (rateWidth * d.width);
				d.height = (int) (rateHeight * d.height);
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			
			// Position of components
			int x = insets.left;
			// Columns are the outer loop. Positions accumulate the width or height plus the gap,
			// and empty trailing cells still advance y.
			for (int c = 0; c < ncols; c ++) {
				int y = insets.top;
				for (int r = 0; r < nrows; r ++) {
					int i = r * ncols + c;
					if (i < ncomponents) {
						parent.getComponent(i).setBounds(x, y, w[c], h[r]);
					}
					y += h[r] + vgap;
				}
				x += w[c] + hgap;
			}
	    }
	}
  
}
