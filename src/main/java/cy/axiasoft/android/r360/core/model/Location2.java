/*
 * Place with a name and a city, searchable by text and compared by city alone.
 */
package cy.axiasoft.android.r360.core.model;

public class Location2 extends Entity{
	
	private String name;
	private String city;
    
    public Location2(String name, String city){
    	this.name=name;
    	this.city=city;
    }

	public boolean matches(String txtQuery){
		// A null or blank query matches every place; otherwise the trimmed query must be a
		// case-insensitive substring of the name or the city.
		return txtQuery==null || "".equals(txtQuery.trim()) || (name!=null && name.toLowerCase().indexOf(txtQuery.trim().toLowerCase())>=0)
				|| (city!=null && city.toLowerCase().indexOf(txtQuery.trim().toLowerCase())>=0);
	}
	
	public String getCity() {
		return city;
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Equality and hashCode rest on the city only; a null city is never equal to anything,
		// itself included.
		return o instanceof Location2 && getCity()!=null && getCity().equals(((Location2)o).getCity());
	}
	
	@Override
	public int hashCode() {
		return getCity()==null ? 0 : getCity().hashCode();
	}
	
	public String getName() {
		return name;
	}
}
