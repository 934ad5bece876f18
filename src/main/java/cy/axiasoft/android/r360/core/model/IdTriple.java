/*
 * Holds three Long ids supplied at construction; only the second and third can be read back.
 */
package cy.axiasoft.android.r360.core.model;

public class IdTriple extends Entity {

    private Long first;
    private Long second;
    private Long third;

    public IdTriple(Long id, Long id1, Long id2){
        first = id;
        second = id1;
        third = id2;


    }

    public Long getSecond() {
        return second;
    }

    public Long getThird() {
        return third;
    }
}
