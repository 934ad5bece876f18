/*
 * Singleton wrapper over System.currentTimeMillis; the protected constructor lets a subclass
 * replace currentMillis.
 */
package cy.axiasoft.android.football.pandahaus.util;

public class Clock
{
    public static final Clock instance = new Clock();
    
    protected Clock()
    {
        
    }
    
    public long currentMillis()
    {
        return  System.currentTimeMillis();
    }
}
