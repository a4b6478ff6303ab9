package app.menu.ui;

/**
 * A simple class to store feets and inches together
 */
public final class FeetInches {

    /**
     * Both fields start at -1 until a setter runs. The setters accept any int, including negative
     * values.
     */
    public int feet=-1;
    public int inches=-1;

    /**
     * Getter
     * @return number of feet
     */
    public final int getFeet(){
        return this.feet;
    }

    /**
     * Getter
     * @return number of inches
     */
    public final int getInches(){
        return  this.inches;
    }

    /**
     * Setter
     * @param value to set number of feet
     */
    public final void setFeet(int value){
        this.feet=value;
    }

    /**
     * Setter
     * @param value to set number of inches
     */
    public final void setInches(int value){
        this.inches=value;
    }
}
