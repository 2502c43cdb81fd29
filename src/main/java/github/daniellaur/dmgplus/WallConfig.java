package github.daniellaur.dmgplus;

public class WallConfig {
    public boolean knockbackEnabled = true;
    public double  pushBackMin      = 1.2;
    public double  pushBackMax      = 1.8;
    /**
     * This is applied only on the ground or when vertical speed is under 0.08.
     */
    public double  verticalBoost    = 0.1;
    /**
     * This is the number of ticks a cell waits before it can push again. Zero or less disables the
     * wait.
     */
    public int     cooldownTicks    = 4;

    // hitbox adjustment applied to both the player box and each cell box;
    // an axis that would invert collapses to its midpoint
    public double  inflateX     =  0.15;  // added on each side of X (negative shrinks)
    public double  inflateYmin  =  0.2;  // raises the bottom (+) or lowers it (-)
    public double  inflateYmax  =  0.2;  // lowers the top (+) or raises it (-)
    public double  inflateZ     = -0.1;  // added on each side of Z (negative shrinks)
}
