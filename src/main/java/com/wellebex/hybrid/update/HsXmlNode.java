/*
 * Turns manifest bytes into lists of file elements keyed by group, using a DOM parse of the whole
 * document.
 */
package com.wellebex.hybrid.update;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * manifest解析：&lt;check&gt;与&lt;uncheck&gt;下的&lt;file localpath hash&gt;节点分别放在"check"与"uncheck"中，
 * 所有file节点放在"file"中
 */
public class HsXmlNode {

	public HashMap<String, ArrayList<Node>> parserFile(byte[] data) {
		return parserFile(new ByteArrayInputStream(data));
	}

	/**
	 * @return 节点集合，输入为空或无法解析时为空集合
	 */
	public HashMap<String, ArrayList<Node>> parserFile(InputStream in) {
		HashMap<String, ArrayList<Node>> result = new HashMap<String, ArrayList<Node>>();
		if (in == null) {
			return result;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			// Matches file elements at any depth, in document order.
			NodeList files = document.getElementsByTagName("file");
			for (int i = 0; i < files.getLength(); i++) {
				Node file = files.item(i);
				add(result, "file", file);
				String parent = file.getParentNode().getNodeName();
				// Only the direct parent counts, so a file nested deeper inside check lands only
				// in file.
				if ("check".equals(parent) || "uncheck".equals(parent)) {
					add(result, parent, file);
				}
			}
		} catch (Exception e) {
			// A parse error leaves the map empty, since nothing is added before parsing ends.
			e.printStackTrace();
		}
		return result;
	}

	private static void add(HashMap<String, ArrayList<Node>> map, String key, Node node) {
		// Lists are made on first use, so a key with no nodes is absent: a document holding only
		// check files yields file and check but no uncheck.
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<Node>());
		}
		map.get(key).add(node);
	}
}
