package app.ui;

/**
 * 
 * Toggle with an up and a down state
 *
 */
public abstract class UpDownToggle extends ToolIcons{
	public boolean up=true;
	public boolean down=false;
	public boolean active=true;
	public boolean getUp(){
		return up;
	}
	/**
	 * This keeps down the opposite of up. Assigning the public fields directly can break that.
	 */
	public void setUp(boolean b){
		up=b;
		down=!up;
	}



}
