/*
 * Key pairing a name with a code and carrying a tag; equality and hashing look only at name and
 * code.
 */
package cn.braretra.client.service;

public class ServiceKey {

	public String name = "";
    public String tag="";
	public String code;

	public ServiceKey(String name,String code,String tag) {
		this.name = name;
		this.code = code;
        this.tag = tag;
	}
	
	/**
	 * Two keys that differ only in tag compare equal, so they collide as map keys; a null name or
	 * code matches only null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServiceKey other = (ServiceKey) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return true;
	}

	/**
	 * Hashes the same two fields that equals compares, which keeps the equals/hashCode contract.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}
}
