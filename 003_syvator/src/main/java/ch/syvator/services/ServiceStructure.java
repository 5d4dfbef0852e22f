package ch.syvator.services;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for serviceStructure complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="serviceStructure">
 *     &lt;complexContent>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *             &lt;sequence>
 *                 &lt;element ref="categories"/>
 *                 &lt;element ref="services"/>
 *             &lt;/sequence>
 *         &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceStructure", propOrder = {
    "categories",
    "services"
})
public class ServiceStructure {

    // Field access binds these fields directly, so their names must stay in step with propOrder,
    // which fixes categories before services as the schema sequence requires. required only
    // affects the generated schema; without schema validation a missing element leaves the field
    // null.
    @XmlElement(required = true)
    protected Categories categories;
    @XmlElement(required = true)
    protected Services services;

    /**
     * Gets the value of the categories property.
     * 
     * @return
     *     possible object is
     *     {@link Categories }
     *     
     */
    public Categories getCategories() {
        // May return null if the element was absent.
        return categories;
    }

    /**
     * Sets the value of the categories property.
     * 
     * @param value
     *     allowed object is
     *     {@link Categories }
     *     
     */
    public void setCategories(Categories value) {
        this.categories = value;
    }

    /**
     * Gets the value of the services property.
     * 
     * @return
     *     possible object is
     *     {@link Services }
     *     
     */
    public Services getServices() {
        return services;
    }

    /**
     * Sets the value of the services property.
     * 
     * @param value
     *     allowed object is
     *     {@link Services }
     *     
     */
    public void setServices(Services value) {
        this.services = value;
    }

}
