package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.DoubleOption;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.ThreadSpec;
import com.meltara.util.DoubleComparator;
import com.meltara.util.expressionevaluator.ExpressionEvaluator;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrawingFactory
{
	private TitleBlockDrawingInstructions titleBlockDrawingInstructions;
	private Map productLineDrawingInstructionsMap = new HashMap();
	private Map blockMap = new HashMap();
	/**
	 * The constructor pushes a base entry of 0. Only getBlockEntities pops, and always after its
	 * own push, so the top-level z-order is 0.
	 */
	private Stack blockZOrderStack = new Stack();
		
	// Singleton Pattern
	static private DrawingFactory instance;
	
	public static final String DRAWING_INSTRUCTIONS_FILE_NAME = "/DrawingInstructions.xml";
	
	
	/**
	 * Constructor.  This is private because of the Singleton Pattern design.
	 *
	 */
	private DrawingFactory()
	{
		Document doc = null;
		
		//
		// Create a document builder so that the XML file can be navigated.
		//
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			
			//
			// Do not resolve external entities.
			//
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			DocumentBuilder parser = dbf.newDocumentBuilder();
			
			//
			// The XML file contains the drawing instructions describing how to
			// draw diagrams for each product line.  These drawing instructions
			// are contained in classes named *DrawingInstructions.
			//
			try (InputStream in = DrawingFactory.class.getResourceAsStream(DRAWING_INSTRUCTIONS_FILE_NAME))
			{
				// A missing resource makes getResourceAsStream return null and parse throw. The
				// catch below prints the error, and the factory is still created with whatever was
				// read.
				doc = parser.parse(in);
			}
			
			// The root element must be the document's first child; a comment or DOCTYPE before it
			// fails this check.
			if (doc.getFirstChild().getNodeName().equals("ProductLineDrawingInstructions") == false)
				throw new IllegalStateException("File " + DRAWING_INSTRUCTIONS_FILE_NAME + " is not a valid drawing instructions file.");
			
			NodeList children = doc.getFirstChild().getChildNodes();
			
			// Sections are handled in document order; whitespace text and unknown children are
			// skipped. A repeated TitleBlock replaces the earlier one.
			for (int i=0; i < children.getLength(); ++i)
			{
				String childName = children.item(i).getNodeName();
				
				if (childName.equals("BlockDefinitions"))
				{
					extractBlockDefinitions(children.item(i));
					continue;
				}
				
				if (childName.equals("TitleBlock"))
				{
					extractTitleBlockDrawingInstructions(children.item(i));
					continue;
				}
				
				if (childName.equals("DrawingInstructions"))
				{
					extractProductLineDrawingInstructions(children.item(i));
					continue;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		//
		// Set the default block Z order.
		//
		this.pushBlockZOrder(new Double(0));
	}
	
	
	/**
	 * Implements the Singleton Pattern
	 * @return - a single instance of DrawingFactory.
	 */
	public static DrawingFactory getInstance()
	{
		// Both this method and initInstance create the factory, and read the file, only on first
		// use.
		if (instance == null)
			instance = new DrawingFactory();
		return instance;
	}
	

	/**
	 * This method instantiates this class.
	 */
	public static void initInstance()
	{
		if (instance == null)
			instance = new DrawingFactory();
	}

	
	/**
	 * Extracts data from the <TitleBlock> node.
	 * @param node
	 */
	private void extractTitleBlockDrawingInstructions(Node node)
	{
		titleBlockDrawingInstructions = new TitleBlockDrawingInstructions(node);
	}
	
	
	/**
	 * Extracts data from the <BlockDefinitions> node.
	 * @param node
	 */
	private void extractBlockDefinitions(Node node)
	{
		NodeList definitions = node.getChildNodes();
		
		for (int i=0; i < definitions.getLength(); ++i)
		{
			Node definition = definitions.item(i);
			
			if (definition.getNodeName().equals("Block"))
				this.extractBlockDefinition(definition);
		}
	}

	
	/**
	 * Extracts the data from a block element.
	 * @param node
	 */
	private void extractBlockDefinition(Node node)
	{		
		Node nameNode = node.getAttributes().getNamedItem("name");
		String name = (nameNode == null) ? null : nameNode.getNodeValue();
			
		// Blocks without a name attribute are ignored; a repeated name replaces the earlier
		// definition.
		if (name != null)
		{
			BlockDrawingInstructions di = new BlockDrawingInstructions(node);
			getBlockMap().put(name, di);
		}
	}
	
	
	/**
	 * Gets data from the <ProductLineDrawingInstructions> node.
	 * @param node - the node containing the drawing instructions for a product line.
	 */
	private void extractProductLineDrawingInstructions(Node node)
	{
		ProductLineDrawingInstructions di = new ProductLineDrawingInstructions(node);
		Node productLinesNode = null;
		
		for (int i=0; i < node.getChildNodes().getLength(); ++i)
		{
			// Only the first ProductLines child is read.
			if (productLinesNode != null)
				break;
			
			Node child = node.getChildNodes().item(i);
			
			if (child.getNodeName().equals("ProductLines") == false)
				continue;
				
			productLinesNode = child;
			
			//
			// Iterate through each product line
			//
			for (int j=0; j < productLinesNode.getChildNodes().getLength(); ++j)
			{
				child = productLinesNode.getChildNodes().item(j);
				
				if (child.getNodeName().equals("ProductLine") == false)
					continue;
				
				// Every ProductLine must have a name attribute. All names in the section map to
				// the same instructions object, and a name repeated in a later section replaces
				// the earlier mapping.
				String name = child.getAttributes().getNamedItem("name").getNodeValue();
				getProductLineDrawingInstructionsMap().put(name, di);
			}
		}
	}
	
	
	/**
	 * Creates a drawing for a product line.
	 * @param productLine
	 * @return - drawing.
	 */
	public Drawing createDrawing(ProductLine productLine)
	{
		Drawing drawing = new Drawing();
		
		// Lookup is by product line name, and several names may share one instructions object.
		ProductLineDrawingInstructions drawingInstructions = (ProductLineDrawingInstructions)getProductLineDrawingInstructionsMap().get(productLine.getName());
		if (drawingInstructions == null)
			throw new IllegalStateException("No drawing instructions available for product line " + productLine.getName());
		
		//
		// Add the product line options to the expression evaluator.
		//
		Iterator iter = productLine.getOptions().iterator();
		
		while (iter.hasNext())
		{
			Object object = iter.next();
			
			if (object instanceof Option)
			{
				Option option = (Option)object;
				ExpressionEvaluator.getInstance().addSymbol(option.getName(), option);
			}
		}
		
		//
		// Create a symbol map for the product line dimensions and add it to the
		// expression evaluator.
		//
		Map dimensionMap = drawingInstructions.getMainPartDrawingInstructions().getDimensionMap(productLine);
		// The options and main-part dimensions are registered before the text adjustment factor is
		// evaluated, since its expression may use them. The factor is set before any part is
		// built, because arrow and text offsets are multiplied by it.
		ExpressionEvaluator.getInstance().addSymbols(dimensionMap);

		//
		// Extract and set the text adjustment factor
		//
		this.extractTextAdjustmentFactor(drawingInstructions, productLine);
		
		//
		// Create the drawing main part.
		//
		drawing.setMainPart(this.createMainPart(drawingInstructions, productLine));
		
		//
		// Create the accessory parts.
		//
		drawing.setAccessoryParts(this.createAccessoryParts(drawingInstructions, productLine));
		
		//
		// Create the title block.
		//
		drawing.setTitleBlock(this.createView(getTitleBlockDrawingInstructions(), productLine));
		
		//
		// Create the summary view.
		//
		drawing.setSummary(this.createSummaryView(productLine));
		
		return drawing;
	}
	
	
	protected View createSummaryView(ProductLine productLine)
	{
		View view = new View();
		
		String[] summaryStrings = productLine.supplySelectionSummary();
		// Lines are spaced 1.5 times the height of an M, and the view reserves two extra lines.
		// Example: three lines at spacing h give a height of 5h, with text at y = h, 2h and 3h,
		// indented by the width of MMM. The width is that of the widest line only, without the
		// indent. An empty summary gives height 2h and width 0.
		double lineHeight = DrawingRenderer.textHeight("M") * 1.5;
		view.setHeight(lineHeight * (summaryStrings.length + 2));
		double maxWidth = 0;
		double indentationAmount = DrawingRenderer.textWidth("MMM");
		
		for (int i=0; i < summaryStrings.length; ++i)
		{
			String line = summaryStrings[i];
			TextEntity textEntity = new TextEntity(line, 0, new Point2D.Double(indentationAmount, (i + 1) * lineHeight ));
			view.addEntity(textEntity);
			
			double lineWidth = DrawingRenderer.textWidth(line);
			maxWidth = Math.max(maxWidth, lineWidth);
		}
		
		view.setWidth(maxWidth);
		
		return view;
	}
	
	
	/**
	 * Extracts the text adjustment factor and sets it in the DrawingRenderer.
	 * @param drawingInstructions
	 * @param productLine
	 */
	protected void extractTextAdjustmentFactor(ProductLineDrawingInstructions drawingInstructions, ProductLine productLine)
	{
		String expression = drawingInstructions.getTextAdjustmentExpression();
		
		// A missing, empty or non-Double expression leaves the renderer's current factor
		// unchanged.
		if ((expression != null) && (expression.length() > 0))
		{
			Object value = ExpressionEvaluator.getInstance().evaluate(expression);
			
			if ((value != null) && (value instanceof Double))
				DrawingRenderer.setTextAdjustmentFactor((Double)value);
		}
	}
	
	
	/**
	 * Creates the main part.
	 * @param drawingInstructions - the instructions for the part.
	 * @param productLine - the product line to which the part belongs.
	 * @return the part.
	 */
	protected Part createMainPart(ProductLineDrawingInstructions drawingInstructions, ProductLine productLine)
	{
		PartDrawingInstructions partDrawingInstructions = drawingInstructions.getMainPartDrawingInstructions();
		
		//
		// Populate the main part local name-spaces with any double options from the selected
		// product line.
		//
		Iterator iter = productLine.getOptions().iterator();
		
		while (iter.hasNext())
		{
			Object object = iter.next();
			
			if (object instanceof DoubleOption)
			{
				DoubleOption option = (DoubleOption)object;
				// createDrawing registered every option under its name. Double options are
				// registered again here under the same name with their english value, before any
				// view is built.
				ExpressionEvaluator.getInstance().addSymbol(option.getName(), option.getEnglishValue());
			}
		}
		
		//
		// Execute custom dimensions and add custom dimension replaced values to the
		// local symbol map.
		//
		
		Map customDimensions = partDrawingInstructions.getCustomDimensions();
		
		//
		// Create the custom map.  This is the local on the stack of symbol maps in
		// the expression evaluator that will be used to replace custom dimensions
		// and their ripple effects.  This map will be in the expression evaluator
		// for the duration of this method.  It will be popped off the expression
		// evaluator when this method exits.
		//
		Map customDimensionEffectsMap = new HashMap();
		ExpressionEvaluator.getInstance().addLocalSymbolMap(customDimensionEffectsMap);
		
		//
		// Evaluate the custom dimensions.  Each custom dimension replaces some other
		// dimension (the geometry effected by the custom dimension).  Put the computed
		// custom dimension value with the name of the dimension that it replaces.  However,
		// do not allow double values to propagate outside of this method.  Put them in
		// a custom map that will not persist when this method exits.
		//
		for (Iterator iter1 = customDimensions.keySet().iterator(); iter1.hasNext();)
		{
			String customDimensionName = (String)iter1.next();
			
			//
			// Enclose the custom dimension expression in braces {}.
			// They act like parentheses in the expression evaluator.
			//
			StringBuffer sb = new StringBuffer(customDimensionName);
			sb.insert(0, "{");
			sb.append("}");
			String nameExpression = sb.toString();
			
			//
			// Evaluate the custom dimension.  Ignore any exception that occurs.
			//
			try
			{
				Object object = ExpressionEvaluator.getInstance().evaluate(nameExpression);
				
				CustomDimension customDimension = (CustomDimension)customDimensions.get(customDimensionName);
				
				String name = customDimension.getDimensionReplaced();
					
				// A custom dimension whose expression throws is skipped. A non-Double result adds
				// no entry, and its ripple effects are not evaluated.
				if (object instanceof Double)
				{
					Double customValue = (Double)object;
					
					//
					// Put all of the ripple effects and the custom value into a map.  This map will go
					// onto the expression evaluator stack.  It will affect all of the expression
					// evaluations for the part.  However, when the map is popped off when this method
					// exits, the ripple effects will no longer be present in the symbol set.
					//
					Map rippleEffectsMap = customDimension.getRippleEffects();
					
					// Ripple effects are evaluated before the custom value goes into the map
					// below. One that throws or yields a non-Double is skipped without stopping
					// the others. Custom dimensions are processed in the map's key order.
					for (Iterator rippleEffectsIter = rippleEffectsMap.keySet().iterator(); rippleEffectsIter.hasNext();)
					{
						String dimName = (String)rippleEffectsIter.next();
						String expression = (String)rippleEffectsMap.get(dimName);
						
						try
						{
							Double newValue = (Double)ExpressionEvaluator.getInstance().evaluate(expression);
							customDimensionEffectsMap.put(dimName, newValue);
						}
						catch(Exception e)
						{
							continue;
						}
					}
					
					customDimensionEffectsMap.put(name, customValue);
				}
			}
			catch (Exception e)
			{
				continue;
			}
		}
		
		//
		// Create the part.
		//
		Part part = new Part();
		
		//
		// If there are data for the rear view, create it.
		//
		if (partDrawingInstructions.getRearViewDrawingInstructions() != null)
		{
			// Every view is built while the custom dimension map is still pushed. The map is
			// popped only after the last view.
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getRearViewDrawingInstructions();
			View rearView = this.createView(viewDrawingInstructions, productLine);
			part.setRearView(rearView);
		}
		
		//
		// If there are data for the left side view, create it.
		//
		if (partDrawingInstructions.getLeftSideViewDrawingInstructions() != null)
		{
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getLeftSideViewDrawingInstructions();
			View leftSideView = this.createView(viewDrawingInstructions, productLine);
			part.setLeftSideView(leftSideView);
		}
		
		//
		// If there are data for the front view, create it.
		//
		if (partDrawingInstructions.getFrontViewDrawingInstructions() != null)
		{
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getFrontViewDrawingInstructions();
			View frontView = this.createView(viewDrawingInstructions, productLine);
			part.setFrontView(frontView);
		}
		
		//
		// If there are data for the right side view, create it.
		//
		if (partDrawingInstructions.getRightSideViewDrawingInstructions() != null)
		{
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getRightSideViewDrawingInstructions();
			View rightSideView = this.createView(viewDrawingInstructions, productLine);
			part.setRightSideView(rightSideView);
		}
		
		//
		// If there are data for the top view, create it.
		//
		if (partDrawingInstructions.getTopViewDrawingInstructions() != null)
		{
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getTopViewDrawingInstructions();
			View topView = this.createView(viewDrawingInstructions, productLine);
			part.setTopView(topView);
		}
		
		//
		// If there are data for the bottom view, create it.
		//
		if (partDrawingInstructions.getBottomViewDrawingInstructions() != null)
		{
			ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getBottomViewDrawingInstructions();
			View bottomView = this.createView(viewDrawingInstructions, productLine);
			part.setBottomView(bottomView);
		}
		
		//
		// Pop the ripple effects custom dimension map off of the expression evaluator.
		//
		ExpressionEvaluator.getInstance().removeLocalSymbolMap();
		
		return part;
	}
	
	
	/**
	 * Creates the accessory part.
	 * @param drawingInstructions - the instructions for the accessory part.
	 * @param productLine - the product line to which the accessory belongs.
	 * @return - the accessory part.
	 */
	protected List createAccessoryParts(ProductLineDrawingInstructions drawingInstructions, ProductLine productLine)
	{
		Map instructionsMap = drawingInstructions.getAccessoryDrawingInstructions();
		List list = new ArrayList();
		
		//
		// Iterate through all of the selected accessories for the selected product line.
		//
		Iterator optionsIter = productLine.getOptions().iterator();
		
		while (optionsIter.hasNext())
		{
			// Every entry in the options list must be an Option here. createDrawing skips other
			// objects, but this cast throws on them.
			Option option = (Option)optionsIter.next();
			
			//
			// We only care about selected accessories.  Accessories are boolean options
			// flagged as accessories.
			//
			if ((option instanceof BooleanOption) == false)
				continue;
			
			BooleanOption booleanOption = (BooleanOption)option;
			
			if (booleanOption.isAccessory() == false)
				continue;
			
			if (booleanOption.getValue() == false)
				continue;
			
			//
			// The option is a selected accessory.
			// Find the drawing instructions for the accessory.
			//
			String accessoryName = option.getName();
			
			// A selected accessory without drawing instructions is skipped and yields no part.
			PartDrawingInstructions partDrawingInstructions = (PartDrawingInstructions)instructionsMap.get(accessoryName);
			
			if (partDrawingInstructions == null)
				continue;
			
			//
			// Add the part instructions to the expression evaluator.
			// Create a symbol map for the part and add it to the
			// expression evaluator.
			//
			Map dimensionMap = partDrawingInstructions.getDimensionMap(productLine);
			// Unlike the main part's custom map, these symbols are added with addSymbols and are
			// not removed in this class.
			ExpressionEvaluator.getInstance().addSymbols(dimensionMap);

			//
			// Create the part.
			//
			Part part = new Part();
			
			//
			// If there are data for the rear view, create it.
			//
			if (partDrawingInstructions.getRearViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getRearViewDrawingInstructions();
				View rearView = this.createView(viewDrawingInstructions, productLine);
				part.setRearView(rearView);
			}
			
			//
			// If there are data for the left side view, create it.
			//
			if (partDrawingInstructions.getLeftSideViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getLeftSideViewDrawingInstructions();
				View leftSideView = this.createView(viewDrawingInstructions, productLine);
				part.setLeftSideView(leftSideView);
			}
			
			//
			// If there are data for the front view, create it.
			//
			if (partDrawingInstructions.getFrontViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getFrontViewDrawingInstructions();
				View frontView = this.createView(viewDrawingInstructions, productLine);
				part.setFrontView(frontView);
			}
			
			//
			// If there are data for the right side view, create it.
			//
			if (partDrawingInstructions.getRightSideViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getRightSideViewDrawingInstructions();
				View rightSideView = this.createView(viewDrawingInstructions, productLine);
				part.setRightSideView(rightSideView);
			}
			
			//
			// If there are data for the top view, create it.
			//
			if (partDrawingInstructions.getTopViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getTopViewDrawingInstructions();
				View topView = this.createView(viewDrawingInstructions, productLine);
				part.setTopView(topView);
			}
			
			//
			// If there are data for the bottom view, create it.
			//
			if (partDrawingInstructions.getBottomViewDrawingInstructions() != null)
			{
				ViewDrawingInstructions viewDrawingInstructions = partDrawingInstructions.getBottomViewDrawingInstructions();
				View bottomView = this.createView(viewDrawingInstructions, productLine);
				part.setBottomView(bottomView);
			}
			
			//
			// Add the part to the list of accessory parts.
			//
			list.add(part);
		}
		
		// Parts follow the order of the options list.
		return list;
	}


	/**
	 * Creates a view.
	 * @param viewDrawingInstructions
	 * @param productLine
	 * @return - the view.
	 */
	protected View createView(ViewDrawingInstructions viewDrawingInstructions, ProductLine productLine)
	{
		View view = new View();
		
		//
		// Create the reference coordinates and add then to the expression evaluator.
		//
		List referenceCoords = viewDrawingInstructions.getReferenceCoords(productLine);
		
		// Reference coordinates are evaluated in list order, and each is registered as soon as it
		// is computed. Later coordinates and the instructions below can use it. Each must evaluate
		// to a Double.
		for (Iterator iter = referenceCoords.iterator(); iter.hasNext();)
		{
			ReferenceCoordinate rc = (ReferenceCoordinate)iter.next();
			String expression = rc.value;
			Double value = (Double)ExpressionEvaluator.getInstance().evaluate(expression);
			ExpressionEvaluator.getInstance().addSymbol(rc.name, value);
		}
		
		//
		// Extract and set the view width and height.
		//
		String width = viewDrawingInstructions.getWidthExpression();
		String height = viewDrawingInstructions.getHeightExpression();
		
		// Width and height are optional; without an expression they are left unset.
		if (width != null)
			view.setWidth(((Double)(ExpressionEvaluator.getInstance().evaluate(width))).doubleValue());

		if (height != null)
			view.setHeight(((Double)(ExpressionEvaluator.getInstance().evaluate(height))).doubleValue());
		
		//
		// Extract and set the view origin point.
		//
		PointDrawingInstruction base = viewDrawingInstructions.getBasePoint();
		// The base point is required.
		Point2D.Double basePoint = this.pointFromInstructions(base);
		view.setHorizontalBase(basePoint.getX());
		view.setVerticalBase(basePoint.getY());
		
		//
		// Create the entities from the supplied instructions.
		//
		List instructions = viewDrawingInstructions.getInstructions(productLine);
		List entities = this.entitiesFromInstructions(instructions);
		Iterator iter1 = entities.iterator();
		
		while (iter1.hasNext())
		{
			view.addEntity(iter1.next());
		}
		
		// Clipping runs once, after every entity, including block contents, has been added.
		view.applyClipping();
		
		return view;
	}
	
	
	/**
	 * Creates entities from a list of drawing instructions.
	 * @param instructions
	 * @return - list of entities.
	 */
	private List entitiesFromInstructions(List instructions)
	{
		List entities = new ArrayList();
	
		for (Iterator iter = instructions.iterator(); iter.hasNext();)
		{
			Instruction instruction = (Instruction)iter.next();
			
			// Instruction types not listed here produce no entity. Block and dimension
			// instructions may produce several entities each.
			if (instruction instanceof PolylineDrawingInstruction)
			{
				entities.add(this.polylineFromInstruction((PolylineDrawingInstruction)instruction));
				continue;
			}
			else if (instruction instanceof TextDrawingInstruction)
			{
				TextDrawingInstruction tdi = (TextDrawingInstruction)instruction;
				
				TextEntity textEntity = new TextEntity();
				textEntity.setLayer(tdi.getLayer());
				textEntity.setInsertionPoint(pointFromInstructions(tdi.getInsertionPoint()));
				textEntity.setJustification(tdi.getJustification());
				
				String text = tdi.getText();
				
				// Literal text takes precedence. The expression is evaluated only when there is no
				// text, and its result must be a String.
				if (text == null)
					text = (String)ExpressionEvaluator.getInstance().evaluate(tdi.getExpression());
					
				textEntity.setText(text);
				
				entities.add(textEntity);
				
				continue;
			}
			else if (instruction instanceof ArcDrawingInstruction)
			{
				entities.add(this.getArcPolyline((ArcDrawingInstruction)instruction));
				continue;
			}
			else if (instruction instanceof BlockInsertionDrawingInstruction)
			{
				entities.addAll(this.getBlockEntities((BlockInsertionDrawingInstruction)instruction));
				continue;
			}
			else if (instruction instanceof PolygonDrawingInstruction)
			{
				entities.add(this.polygonFromInstruction((PolygonDrawingInstruction)instruction));
				continue;
			}
			else if (instruction instanceof LinearDimensionDrawingInstruction)
			{
				entities.addAll(this.getDimensionEntities((LinearDimensionDrawingInstruction)instruction));
				continue;
			}
			else if (instruction instanceof PointerDimensionDrawingInstruction)
			{
				entities.addAll(this.getDimensionEntities((PointerDimensionDrawingInstruction)instruction));
				continue;
			}
		}
		
		return entities;
	}
	
	
	/**
	 * Gets entities for a PointerDimensionDrawingInstruction.
	 * @param instruction
	 * @return list of entities that form the instruction.  A pointer instruction
	 * contains a poly-arrow and a dimension.  Entities include the polyline,
	 * arrowhead polylines, english linetype text entity, and the metric
	 * linetype text entity.
	 */
	protected List getDimensionEntities(PointerDimensionDrawingInstruction instruction)
	{
		List entities = new ArrayList();
		
		//
		// Get dimension attributes
		//
		int textPosition = instruction.getTextPosition();
		
		//
		// Create the poly-arrow and add it to the list.
		//
		Polyline arrow = this.polylineFromInstruction(instruction.getPolyarrow());
		// The dimension lines layer holds geometry shared by both unit systems; the english and
		// metric dimensions layers hold the labels. The arrow is marked not clippable whatever the
		// instruction says.
		arrow.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
		arrow.setClippable(false);
		entities.add(arrow);
		
		//
		// Get the dimension value and compute the english and metric text values.
		//
		Object valueObject = ExpressionEvaluator.getInstance().evaluate(instruction.getValueExpression());
		String englishText = null;
		String metricText = null;
		
		// A String value is used for both labels. A ThreadSpec supplies its own english and metric
		// names. A Double is taken as inches and converted at 25.4 mm per inch. Anything else,
		// including null, falls back to the instruction's fixed text.
		if (valueObject instanceof String)
		{
			englishText = (String)valueObject;
			metricText = englishText;
		}
		else if ((valueObject != null) &&
				((valueObject instanceof ThreadSpec) || (valueObject instanceof Double)))
		{
			if (valueObject instanceof ThreadSpec)
			{
				ThreadSpec thread = (ThreadSpec)valueObject;
				englishText = thread.getEnglishName();
				metricText = thread.getMetricName();
				
			}
			else if (valueObject instanceof Double)
			{
				double value = ((Double)valueObject).doubleValue();
				// The default-locale format decides the separators, and at most two fraction
				// digits are kept. Example: 1.5 gives "1.5" and "38.1"; 0.5 gives "0.5" and
				// "12.7".
				NumberFormat nf = NumberFormat.getInstance();
				
				if (nf instanceof DecimalFormat)
				{
					DecimalFormat df = (DecimalFormat)nf;
					df.setMaximumFractionDigits(2);
					englishText = df.format(value);
					metricText = df.format(value * 25.4);
				}
				else
				{
					englishText = Double.toString(value);
					metricText = Double.toString(value * 25.4);
				}
			}
		}
		else
		{
			//
			// Just use the text from the instruction.
			//
			englishText = instruction.getText();
			metricText = instruction.getText();
		}
		
		//
		// Create the text entity for the linetype labels.
		//
		if ((englishText != null) && (metricText != null))
		{
			// The labels are anchored at the first point of the polyarrow, the end without the
			// arrowhead.
			Point2D.Double arrowStartPoint = (Point2D.Double)arrow.getPoints().get(0);
			Point2D.Double textPoint = new Point2D.Double(arrowStartPoint.x, arrowStartPoint.y);
			// Above places the text 0.05 (scaled) toward smaller y, below toward larger y, left
			// toward smaller x and right toward larger x. The justifications match the ones linear
			// dimensions use for the same placements. Any other position keeps center bottom
			// justification with no offset.
			int textJustification = DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM;
			
			if (textPosition == PointerDimensionDrawingInstruction.TEXT_ABOVE)
			{
				textPoint.setLocation(textPoint.x, textPoint.y - 0.05 * DrawingRenderer.getTextAdjustmentFactor());
			}
			else if (textPosition == PointerDimensionDrawingInstruction.TEXT_BELOW)
			{
				textPoint.setLocation(textPoint.x, textPoint.y + 0.05 * DrawingRenderer.getTextAdjustmentFactor());
				textJustification = DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP;
			}
			else if (textPosition == PointerDimensionDrawingInstruction.TEXT_LEFT)
			{
				textPoint.setLocation(textPoint.x - 0.05 * DrawingRenderer.getTextAdjustmentFactor(), textPoint.y);
				textJustification = DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE;
			}
			else if (textPosition == PointerDimensionDrawingInstruction.TEXT_RIGHT)
			{
				textPoint.setLocation(textPoint.x + 0.05 * DrawingRenderer.getTextAdjustmentFactor(), textPoint.y);
				textJustification = DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE;
			}
			
			//
			// Build the english and metric linetype label text entities.
			//
			TextEntity englishTextEntity = new TextEntity(englishText, textJustification, textPoint);
			englishTextEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
			entities.add(englishTextEntity);
			
			TextEntity metricTextEntity = new TextEntity(metricText, textJustification, textPoint);
			metricTextEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
			
			entities.add(metricTextEntity);
		}
		
		return entities;
	}
	
	
	/**
	 * Gets entities for a linear dimension drawing instruction.
	 * @param instruction
	 * @return list of entities that form the instruction.  The list
	 * contains two extension polylines, the arrows and the text entities
	 * for each of two linetype labels; english and metric.  Return an
	 * empty list if no label text can be created.
	 */
	protected List getDimensionEntities(LinearDimensionDrawingInstruction instruction)
	{
		List entities = new ArrayList();
		
		//
		// Get the attributes
		//
		int orientation = instruction.getOrientation();
		int textPosition = instruction.getTextPosition();
		Point2D.Double startPoint = pointFromInstructions(instruction.getStartPoint());
		Point2D.Double endPoint = pointFromInstructions(instruction.getEndPoint());
		// location is the y of the dimension line for horizontal dimensions and its x for vertical
		// ones.
		double location = ((Double)ExpressionEvaluator.getInstance().evaluate(instruction.getLocationExpression())).doubleValue();
		
		//
		// Get the value and compute the english and metric text values.
		//
		Object valueObject = ExpressionEvaluator.getInstance().evaluate(instruction.getValueExpression());
		String englishText = null;
		String metricText = null;
		
		if ((valueObject != null) && (valueObject instanceof Double))
		{
			double value = ((Double)valueObject).doubleValue();
			// Same formatting and 25.4 conversion as for pointer dimensions.
			NumberFormat nf = NumberFormat.getInstance();
			
			if (nf instanceof DecimalFormat)
			{
				DecimalFormat df = (DecimalFormat)nf;
				df.setMaximumFractionDigits(2);
				englishText = df.format(value);
				metricText = df.format(value * 25.4);
			}
			else
			{
				englishText = Double.toString(value);
				metricText = Double.toString(value * 25.4);
			}
		}
		else
		{
			//
			// Just use the text from the instruction.
			//
			englishText = instruction.getText();
			metricText = instruction.getText();
		}
		
		//
		// Dimensions are drawn differently for horizonal and vertical orientation.
		//
		if ((englishText == null) || (metricText == null))
		//
		// Could not create linetype texts.  Nothing more can be done for this dimension.
		//
		{
		}
		else
		if (orientation == LinearDimensionDrawingInstruction.HORIZONTAL)
		//
		// Dimension is horizontal
		//
		{
			double englishTextWidth = DrawingRenderer.textWidth(englishText);
			double metricTextWidth = DrawingRenderer.textWidth(metricText);
			
			//
			// Reorder left and right points if necessary.  Left point should be at the smaller x.
			//
			if (startPoint.x > endPoint.x)
			{
				Point2D.Double temp = startPoint;
				startPoint = endPoint;
				endPoint = temp;
			}
			
			//
			// Set the y value for the left and right dimension lines and draw them.
			// The lines are offset from where the dimension line will be.
			//
			double endY = 0.0;
			
			// Only the start point is compared with the dimension line, so both points are taken
			// to lie on the same side of it. Extension lines start 0.05 (scaled) off the geometry
			// and end 0.05 past the dimension line.
			if (startPoint.y > location)
			//
			// The dimension arrow will be drawn above the start or end point.
			// Push offsets up.
			{
				startPoint.setLocation(startPoint.x, startPoint.y - 0.05 * DrawingRenderer.getTextAdjustmentFactor());
				endPoint.setLocation(endPoint.x, endPoint.y - 0.05 * DrawingRenderer.getTextAdjustmentFactor());
				endY = location - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
			}
			else
			//
			// The dimension arrow will be drawn below start or end point
			// Pull offsets down.
			//
			{
				startPoint.setLocation(startPoint.x, startPoint.y + 0.05 * DrawingRenderer.getTextAdjustmentFactor());
				endPoint.setLocation(endPoint.x, endPoint.y + 0.05 * DrawingRenderer.getTextAdjustmentFactor());
				endY = location + 0.05 * DrawingRenderer.getTextAdjustmentFactor();
			}
			
			Point2D.Double p1 = new Point2D.Double(startPoint.x,endY);
			Point2D.Double p2 = new Point2D.Double(endPoint.x, endY);
			
			Polyline plineLeft = new Polyline(); 
			plineLeft.add(startPoint);
			plineLeft.add(p1);
			
			Polyline plineRight = new Polyline();
			plineRight.add(endPoint);
			plineRight.add(p2);
			
			plineLeft.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
			plineRight.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
			
			entities.add(plineLeft);
			entities.add(plineRight);
			
			//
			// Draw arrowheads at the ends of the lines.
			//
			if (textPosition == LinearDimensionDrawingInstruction.TEXT_INSIDE)
			//
			// The text will just fit between the dimension lines.
			// Put the arrowheads centered between the dimension lines.
			//
			{
				// Each arrow runs inward from its extension line and stops half the leftover
				// width, minus a 0.05 gap, from it. Example with factor 1: a span of 2 and a label
				// width of 0.5 give (2 - 0.5) / 2 - 0.05 = 0.7. That leaves 0.6 clear around the
				// centred label. English and metric labels differ in width, so each gets its own
				// pair of arrows on its own layer.
				double totalWidth = endPoint.x - startPoint.x;
				double arrowLength = (totalWidth - englishTextWidth) / 2 - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
				p1 = new Point2D.Double(startPoint.x + arrowLength, location);
				p2 = new Point2D.Double(startPoint.x, location);
				Polyline arrow = createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(endPoint.x - arrowLength, location);
				p2 = new Point2D.Double(endPoint.x, location);
				arrow = createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				arrowLength = (totalWidth - metricTextWidth) / 2 - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
				p1 = new Point2D.Double(startPoint.x + arrowLength, location);
				p2 = new Point2D.Double(startPoint.x, location);
				arrow = createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(endPoint.x - arrowLength, location);
				p2 = new Point2D.Double(endPoint.x, location);
				arrow = createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				//
				// Add text that specifies the dimension.
				//
				Point2D.Double textPoint = new Point2D.Double((endPoint.x + startPoint.x) / 2, location);
				TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE, textPoint);
				textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(textEntity);
				
				textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE, textPoint);
				textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(textEntity);
			}
			else
			//
			// The size of the text exceeds the distance between extension lines.
			// The text will be written either left or right of the dimension line
			// depending upon the text position value.
			// Offset arrowheads a certain amount past the extension lines.
			//
			{
				// These arrows sit outside the extension lines and point inward. They go on the
				// dimension lines layer because their length does not depend on the label. A text
				// position other than left or right draws no label.
				double arrowLength = DrawingConstants.DIMENSION_OUTSIDE_ARROW_LENGTH * DrawingRenderer.getTextAdjustmentFactor();
				
				p1 = new Point2D.Double(startPoint.x - arrowLength, location);
				p2 = new Point2D.Double(startPoint.x, location);
				Polyline arrow = this.createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(endPoint.x + arrowLength, location);
				p2 = new Point2D.Double(endPoint.x, location);
				arrow = this.createHorizontalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
				entities.add(arrow);
				
				if (textPosition == LinearDimensionDrawingInstruction.TEXT_LEFT)
				//
				// Place the text to the left of the left arrow.
				//
				{
					Point2D.Double textPoint = new Point2D.Double(startPoint.x - arrowLength - 0.05 * DrawingRenderer.getTextAdjustmentFactor(), location);
					TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE, textPoint);
					textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
					entities.add(textEntity);
					
					textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE, textPoint);
					textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
					entities.add(textEntity);
				}
				else
				if (textPosition == LinearDimensionDrawingInstruction.TEXT_RIGHT)
				//
				// Place the text to the right of the right arrow.
				//
				{
					Point2D.Double textPoint = new Point2D.Double(endPoint.x + arrowLength + 0.05 * DrawingRenderer.getTextAdjustmentFactor(), location);
					TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE, textPoint);
					textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
					entities.add(textEntity);
					
					textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE, textPoint);
					textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
					entities.add(textEntity);
				}
			}
		}
		else
		//
		// Dimension is vertical
		//
		{
			double englishTextHeight = DrawingRenderer.textHeight(englishText);
			double metricTextHeight = DrawingRenderer.textHeight(metricText);
			
			//
			// Reorder top and bottom points if necessary.  Top point should be at the smaller y.
			//
			if (startPoint.y > endPoint.y)
			{
				Point2D.Double temp = startPoint;
				startPoint = endPoint;
				endPoint = temp; 
			}
			
			//
			// Set the x value for the top and bottom dimension lines and draw them.
			// The lines are offset from where the dimension line will be.
			//
			double endX = 0.0;
			
			// Only the start point is compared with location, as in the horizontal case.
			if (startPoint.x > location)
			//
			// The dimension lines will be drawn to the left of the start or end point.
			// Pull offsets left.
			{
				startPoint.setLocation(startPoint.x - 0.05 * DrawingRenderer.getTextAdjustmentFactor(), startPoint.y);
				endPoint.setLocation(endPoint.x - 0.05 * DrawingRenderer.getTextAdjustmentFactor(), endPoint.y);
				endX = location - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
			}
			else
			//
			// The dimension lines will be drawn to the right of the start or end point.
			// Push offsets to the right.
			//
			{
				startPoint.setLocation(startPoint.x + 0.05 * DrawingRenderer.getTextAdjustmentFactor(), startPoint.y);
				endPoint.setLocation(endPoint.x + 0.05 * DrawingRenderer.getTextAdjustmentFactor(), endPoint.y);
				endX = location + 0.05 * DrawingRenderer.getTextAdjustmentFactor();
			}
			
			Point2D.Double p1 = new Point2D.Double(endX, startPoint.y);
			Point2D.Double p2 = new Point2D.Double(endX, endPoint.y);
			
			Polyline plineTop = new Polyline(); 
			plineTop.add(startPoint);
			plineTop.add(p1);
			
			Polyline plineBottom = new Polyline();
			plineBottom.add(endPoint);
			plineBottom.add(p2);
			
			plineTop.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
			plineBottom.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
			
			entities.add(plineTop);
			entities.add(plineBottom);
			
			//
			// Draw arrowheads at the ends of the lines.
			//
			if (textPosition == LinearDimensionDrawingInstruction.TEXT_INSIDE)
			//
			// The text will just fit between the dimension lines.
			// Put the arrowheads centered between the dimension lines.
			//
			{
				// Same arrow arithmetic as the horizontal case, using label heights instead of
				// widths.
				double totalHeight = endPoint.y - startPoint.y;
				double arrowLength = (totalHeight - englishTextHeight) / 2 - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
				p1 = new Point2D.Double(location, startPoint.y + arrowLength);
				p2 = new Point2D.Double(location, startPoint.y);
				Polyline arrow = createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(location, endPoint.y - arrowLength);
				p2 = new Point2D.Double(location, endPoint.y);
				arrow = createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				arrowLength = (totalHeight - metricTextHeight) / 2 - 0.05 * DrawingRenderer.getTextAdjustmentFactor();
				p1 = new Point2D.Double(location, startPoint.y + arrowLength);
				p2 = new Point2D.Double(location, startPoint.y);
				arrow = createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(location, endPoint.y - arrowLength);
				p2 = new Point2D.Double(location, endPoint.y);
				arrow = createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(arrow);
				
				//
				// Add text that specifies the dimension.
				//
				Point2D.Double textPoint = new Point2D.Double(location, (endPoint.y + startPoint.y) / 2);
				TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE, textPoint);
				textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
				entities.add(textEntity);
				
				textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE, textPoint);
				textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
				entities.add(textEntity);
			}
			else
			//
			// The size of the text exceeds the distance between extension lines.
			// The text will be written either above or below the dimension line
			// depending upon the text position value.
			// Offset arrowheads a certain amount past the extension lines.
			//
			{
				// Only positions above and below add a label here; any other position draws the
				// outside arrows alone.
				double arrowLength = DrawingConstants.DIMENSION_OUTSIDE_ARROW_LENGTH * DrawingRenderer.getTextAdjustmentFactor();
				p1 = new Point2D.Double(location, startPoint.y - arrowLength);
				p2 = new Point2D.Double(location, startPoint.y);
				Polyline arrow = this.createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
				entities.add(arrow);
				
				p1 = new Point2D.Double(location, endPoint.y + arrowLength);
				p2 = new Point2D.Double(location, endPoint.y);
				arrow = this.createVerticalArrow(p1, p2);
				arrow.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
				entities.add(arrow);
				
				if (textPosition == LinearDimensionDrawingInstruction.TEXT_ABOVE)
				//
				// Place the text above the arrow, centered.
				//
				{
					Point2D.Double textPoint = new Point2D.Double(location, startPoint.y - arrowLength - 0.05 * DrawingRenderer.getTextAdjustmentFactor());
					TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM, textPoint);
					textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
					entities.add(textEntity);
					
					textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM, textPoint);
					textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
					entities.add(textEntity);
				}
				else
				if (textPosition == LinearDimensionDrawingInstruction.TEXT_BELOW)
				//
				// Place the text below the arrow, centered.
				//
				{
					Point2D.Double textPoint = new Point2D.Double(location, endPoint.y + arrowLength + 0.05 * DrawingRenderer.getTextAdjustmentFactor());
					TextEntity textEntity = new TextEntity(englishText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP, textPoint);
					textEntity.setLayer(DrawingConstants.ENGLISH_DIMENSIONS_LAYER);
					entities.add(textEntity);
					
					textEntity = new TextEntity(metricText, DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP, textPoint);
					textEntity.setLayer(DrawingConstants.METRIC_DIMENSIONS_LAYER);
					entities.add(textEntity);
				}
			}
		}
		
		return entities;
	}
	
	
	/**
	 * Creates a polyline from a polyline drawing instruction.
	 * @param pdi - the drawing instruction.
	 * @return - the polyline.
	 */
	protected Polyline polylineFromInstruction(PolylineDrawingInstruction pdi)
	{
		Polyline polyline = new Polyline();
		polyline.setName(pdi.getName());
		polyline.setLayer(pdi.getLayer());
		polyline.setClippable(pdi.isClippable());
		polyline.setClipShape(pdi.isClipShape());
		polyline.setLineStyle(pdi.getLineStyle());
		polyline.setHiddenClipPolyline(pdi.isHiddenClipPolyline());
		polyline.setUsingHiddenLineStyleWhenClipped(pdi.isUsingHiddenLineStyleWhenClipped());
		polyline.setZOrder(pdi.getZOrder());
		
		Point2D.Double last = null;
		Point2D.Double nextToLast = null;
		
		for (Iterator pointIterator = pdi.getPointDrawingInstructions().iterator(); pointIterator.hasNext();)
		{
			PointDrawingInstruction pointInstr = (PointDrawingInstruction)pointIterator.next();
			Point2D.Double point = this.pointFromInstructions(pointInstr);
			polyline.add(point);
			nextToLast = last;
			last = point;
		}
		
		// A polyarrow needs at least two points. The final segment, from nextToLast to last,
		// decides where the arrowhead goes. The barbs lie 0.2 back along that segment and 0.02 to
		// either side, scaled by the text adjustment factor.
		if (pdi instanceof PolyarrowDrawingInstruction)
		{
			//
			// The polyline is an arrow.  Draw arrowheads at the end of the line.
			//
			Point2D.Double left = null;
			Point2D.Double right = null;
			
			if (last.getY() == nextToLast.getY())  //horizontal arrowhead
			{
				double y1 = last.getY() + 0.02 * DrawingRenderer.getTextAdjustmentFactor();
				double y2 = last.getY() - 0.02 * DrawingRenderer.getTextAdjustmentFactor();
				
				if (nextToLast.getX() < last.getX())
				{
					left = new Point2D.Double(last.getX() - 0.2 * DrawingRenderer.getTextAdjustmentFactor(), y1);
					right = new Point2D.Double(last.getX() - 0.2 * DrawingRenderer.getTextAdjustmentFactor(), y2);
				}
				else
				{
					left = new Point2D.Double(last.getX() + 0.2 * DrawingRenderer.getTextAdjustmentFactor(), y1);
					right = new Point2D.Double(last.getX() + 0.2 * DrawingRenderer.getTextAdjustmentFactor(), y2);
				}
			}
			else
			if (last.getX() == nextToLast.getX())  //vertical arrowhead
			{
				double x1 = last.getX() + 0.02 * DrawingRenderer.getTextAdjustmentFactor();
				double x2 = last.getX() - 0.02 * DrawingRenderer.getTextAdjustmentFactor();
				
				if (nextToLast.getY() < last.getY())
				{
					left = new Point2D.Double(x1, last.getY() - 0.2 * DrawingRenderer.getTextAdjustmentFactor());
					right = new Point2D.Double(x2, last.getY() - 0.2 * DrawingRenderer.getTextAdjustmentFactor());
				}
				else
				{
					left = new Point2D.Double(x1, last.getY() + 0.2 * DrawingRenderer.getTextAdjustmentFactor());
					right = new Point2D.Double(x2, last.getY() + 0.2 * DrawingRenderer.getTextAdjustmentFactor());
				}
			}
			else
			//
			// The arrow is drawn at an angle.
			// Draw the arrowhead by finding theta, the angle of the line segment that the arrowhead terminates.
			// Then draw the arrowhead from the supplied length, width, and theta.
			//
			{
				// atan of the slope only covers -pi/2 to pi/2. Adding 3.14159 (pi) where
				// nextToLast lies at larger x makes theta the direction of travel into last.
				// Subtracting the offsets below then steps back toward nextToLast. Example: last
				// (0,0) and nextToLast (1,1) give pi/4 + pi. The barbs then land near (0.14,
				// 0.14), each 0.1 radian off the line.
				double theta = Math.atan((nextToLast.getY() - last.getY()) / (nextToLast.getX() - last.getX()));//in radians
				
				//
				// The arctangent function produces a result in the range -pi/2 to +pi/2,
				// but this needs to be transformed to the range -pi to pi for the
				// following cases:
				//
				if (((last.getY() < nextToLast.getY()) && (last.getX() < nextToLast.getX())) || //case  1
						((last.getY() > nextToLast.getY()) && (last.getX() < nextToLast.getX())))   //case 2
				{
					theta += 3.14159;
				}
			
				// 0.1 radian, about 5.7 degrees, either side of the segment sets the spread of the
				// arrowhead.
				double theta1 = theta - 0.1; //increment in radians
				double theta2 = theta + 0.1; //increment in radians
			
				double dx1 = 0.2 * Math.cos(theta1) * DrawingRenderer.getTextAdjustmentFactor();
				double dy1 = 0.2 * Math.sin(theta1) * DrawingRenderer.getTextAdjustmentFactor();
			
				double dx2 = 0.2 * Math.cos(theta2) * DrawingRenderer.getTextAdjustmentFactor();
				double dy2 = 0.2 * Math.sin(theta2) * DrawingRenderer.getTextAdjustmentFactor();
			
				double x1 = last.getX() - dx1;
				double y1 = last.getY() - dy1;
			
				double x2 = last.getX() - dx2;
				double y2 = last.getY() - dy2;
			
				left = new Point2D.Double(x1, y1);
				right = new Point2D.Double(x2, y2);
			}				
				
			polyline.add(left);
			polyline.add(right);
			polyline.add(last); //readd the last point so that both arrowheads are drawn
		}
		
		return polyline;
	}
	
	
	/**
	 * Creates a horizontal arrow
	 * @param p1 - tail
	 * @param p2 - head
	 * @return - the arrow.
	 */
	protected Polyline createHorizontalArrow(Point2D.Double p1, Point2D.Double p2)
	{
		Polyline arrow = new Polyline();
		arrow.add(p1);
		arrow.add(p2);
		
		double arrowheadLength = 0.2 * DrawingRenderer.getTextAdjustmentFactor();
		double arrowheadWidth = 0.02 * DrawingRenderer.getTextAdjustmentFactor();
		
		// The head is capped at 70% of the shaft, leaving at least 30% of it bare. The width then
		// becomes one tenth of the length, the same ratio as the defaults 0.2 and 0.02. Example
		// with a factor of 1: a 0.1 shaft gets a head 0.07 long and 0.007 wide.
		if (arrowheadLength > 0.7 * Math.abs(p1.x - p2.x))
		{
			arrowheadLength = 0.7 * Math.abs(p1.x - p2.x);
			arrowheadWidth = 0.1 * arrowheadLength;
		}
		
		double y1 = p2.getY() + arrowheadWidth;
		double y2 = p2.getY() - arrowheadWidth;
		Point2D.Double left = null;
		Point2D.Double right = null;
		
		// The barbs point back from the head toward the tail. A tail left of the head gives a
		// right-pointing arrow.
		if (p1.getX() < p2.getX())
		{
			left = new Point2D.Double(p2.getX() - arrowheadLength, y1);
			right = new Point2D.Double(p2.getX() - arrowheadLength, y2);
		}
		else
		{
			left = new Point2D.Double(p2.getX() + arrowheadLength, y1);
			right = new Point2D.Double(p2.getX() + arrowheadLength, y2);
		}
		
		arrow.add(left);
		arrow.add(right);
		arrow.add(p2); //readd the head so that both sides are drawn
		
		return arrow;
	}
	
	
	/**
	 * Creates a vertical arrow
	 * @param p1 - tail
	 * @param p2 - head
	 * @return - the arrow.
	 */
	protected Polyline createVerticalArrow(Point2D.Double p1, Point2D.Double p2)
	{
		Polyline arrow = new Polyline();
		arrow.add(p1);
		arrow.add(p2);
		
		double arrowheadLength = 0.2 * DrawingRenderer.getTextAdjustmentFactor();
		double arrowheadWidth = 0.02 * DrawingRenderer.getTextAdjustmentFactor();
		
		// Same cap as the horizontal arrow, measured along y.
		if (arrowheadLength > 0.7 * Math.abs(p1.y - p2.y))
		{
			arrowheadLength = 0.7 * Math.abs(p1.y - p2.y);
			arrowheadWidth = 0.1 * arrowheadLength;
		}
		
		double x1 = p2.getX() + arrowheadWidth;
		double x2 = p2.getX() - arrowheadWidth;
		Point2D.Double left = null;
		Point2D.Double right = null;
		
		if (p1.getY() < p2.getY())
		{
			left = new Point2D.Double(x1, p2.getY() - arrowheadLength);
			right = new Point2D.Double(x2, p2.getY() - arrowheadLength);
		}
		else
		{
			left = new Point2D.Double(x1, p2.getY() + arrowheadLength);
			right = new Point2D.Double(x2, p2.getY() + arrowheadLength);
		}
		
		arrow.add(left);
		arrow.add(right);
		arrow.add(p2); //readd the head so that both sides are drawn
		
		return arrow;
	}
	
	
	protected Polygon polygonFromInstruction(PolygonDrawingInstruction instruction)
	{
		double zOrder = instruction.getZOrder();
		Polygon polygon = new Polygon();
		polygon.setZOrder(zOrder);
		
		for (Iterator iter = instruction.getInstructions().iterator(); iter.hasNext();)
		{
			Object instr = iter.next();
				
			if (instr instanceof PolylineDrawingInstruction)
			{
				PolylineDrawingInstruction pdi = (PolylineDrawingInstruction)instr; 
				// Only layer, clippability, line style and the hidden-line flag are copied. Every
				// member polyline and arc takes the polygon's z-order. Other instruction types are
				// ignored.
				Polyline polyline = new Polyline();
				polyline.setLayer(pdi.getLayer());
				polyline.setClippable(pdi.isClippable());
				polyline.setLineStyle(pdi.getLineStyle());
				polyline.setUsingHiddenLineStyleWhenClipped(pdi.isUsingHiddenLineStyleWhenClipped());
				
				Point2D.Double last = null;
				Point2D.Double nextToLast = null;
				
				for (Iterator pointIterator = pdi.getPointDrawingInstructions().iterator(); pointIterator.hasNext();)
				{
					PointDrawingInstruction pointInstr = (PointDrawingInstruction)pointIterator.next();
					Point2D.Double point = this.pointFromInstructions(pointInstr);
					polyline.add(point);
					nextToLast = last;
					last = point;
				}
				
				polyline.setZOrder(zOrder);
				polygon.addPolyline(polyline);
				continue;
			}
			
			if (instr instanceof ArcDrawingInstruction)
			{
				Polyline arcPline = this.getArcPolyline((ArcDrawingInstruction)instr);
				arcPline.setZOrder(zOrder);
				polygon.addPolyline(arcPline);
				continue;
			}
		}
		
		return polygon;
	}
	
	
	/**
	 * @param instruction
	 * @return a polyline that represents the arc.
	 */
	protected Polyline getArcPolyline(ArcDrawingInstruction instruction)
	{
		//
		// Get the start and end angles for the arc.
		//
		double startAngle = ((Double)ExpressionEvaluator.getInstance().evaluate(instruction.getStartAngleExpression())).doubleValue();
		double endAngle = ((Double)ExpressionEvaluator.getInstance().evaluate(instruction.getEndAngleExpression())).doubleValue();
		
		//
		// Get the center point.
		//
		Point2D.Double center = this.pointFromInstructions(instruction.getCenter());
		double xc = center.getX();
		double yc = center.getY();
		
		//
		// Get the radius.
		//
		double radius = ((Double)ExpressionEvaluator.getInstance().evaluate(instruction.getRadiusExpression())).doubleValue();
		
		//
		// Break the arc up by halving it until each segment spans
		// no more than 5 degrees.
		//
		double totalAngle = 0;
		
		// Angles are in degrees, and the sweep always runs from start to end in increasing angle,
		// wrapping past 360. Example: start 350 and end 10 give 10 + 360 - 350 = 20 degrees. Equal
		// angles give a full 360-degree circle.
		if (endAngle > startAngle)
			totalAngle = endAngle - startAngle;
		else
			totalAngle = endAngle + 360 - startAngle;
		
		double incrementSize = totalAngle;
		int increments = 1;
		
		// Halving keeps the segment count a power of two. Example: a 90-degree sweep halves
		// through 45, 22.5, 11.25 and 5.625 down to 2.8125 degrees, giving 32 increments. A
		// 20-degree sweep stops at 5 degrees with 4 increments.
		while (incrementSize > 5)
		{
			incrementSize /= 2;
			increments *= 2;
		}
		
		//
		// Create a polyline to hold the arc during construction.
		// Add the polyline segments.
		//
		Polyline pline = new Polyline();
		pline.setName(instruction.getName());
		pline.setLayer(instruction.getLayer());
		pline.setLineStyle(instruction.getLineStyle());
		pline.setClipShape(instruction.isClipShape());
		pline.setClippable(instruction.isClippable());
		pline.setUsingHiddenLineStyleWhenClipped(instruction.isUsingHiddenLineStyleWhenClipped());
		
		// 57.29578 is degrees per radian. Subtracting the sine places positive angles at smaller y
		// than the center.
		double x = xc + radius * Math.cos(startAngle / 57.29578);
		double y = yc - radius * Math.sin(startAngle / 57.29578); //note minus sign in front of ARC sine
		pline.add(new Point2D.Double(x,y));
		
		double angle = startAngle;
		
		for(int i=1; i <= increments; ++i)
		{
			// Each pass computes the point before advancing the angle. The first pass therefore
			// repeats the start point, and the last stops one increment short of the end. The end
			// point added after the loop closes the arc.
			x = xc + radius * Math.cos(angle / 57.29578);
			y = yc - radius * Math.sin(angle / 57.29578); //note minus sign in front of ARC sine
			angle += incrementSize;
			pline.add(new Point2D.Double(x,y));
		}
		
		x = xc + radius * Math.cos(endAngle / 57.29578);
		y = yc -radius * Math.sin(endAngle / 57.29578); //note minus sign in front of ARC sine
		pline.add(new Point2D.Double(x,y));
		
		pline.setZOrder(instruction.getZOrder());
		
		return pline;
	}
	
	
	/**
	 * @param instruction
	 * @return List of entities that make up the block insertion.
	 */
	protected List getBlockEntities(BlockInsertionDrawingInstruction instruction)
	{
		int mapCount = 0;  //number of maps pushed onto the expression evaluator.
		List entities = null;
		
		//
		// Push the block insertion z-order.
		// Increase the z-order a little.
		//
		this.pushBlockZOrder(new Double(getCurrentBlockZOrder() + (instruction.getZOrder() / Math.pow(10, getBlockNestingLevel()))));
		
		try
		{
			//
			// Get the block orientation.
			//
			double orientation = 0;
			
			String orientationExpression = instruction.getOrientationExpression();
			
			// Orientation is in degrees; without an expression the block is not rotated.
			if (orientationExpression != null)
				orientation = ((Double)ExpressionEvaluator.getInstance().evaluate(orientationExpression)).doubleValue();
			
			//
			// Get the block definition.
			//
			String name = instruction.getBlockName();
			// The name must exist in the block map. An unknown name leaves bdi null, and the calls
			// on it below throw.
			BlockDrawingInstructions bdi = (BlockDrawingInstructions)getBlockMap().get(name);
			
			//
			// Get the expression evaluator key for the dimension values.
			//
			String sizeExpression = instruction.getSizeExpression();
			Object dimensionMapKey = null;
			
			if (sizeExpression != null)
				dimensionMapKey = ExpressionEvaluator.getInstance().evaluate(sizeExpression);
			
			//
			// Get the view.
			//
			String viewName = instruction.getView();
			
			//
			// Get the block insertion point.
			//
			PointDrawingInstruction pdi = instruction.getInsertionPoint();
			Point2D.Double insertionPoint = this.pointFromInstructions(pdi);
			
			Map dimensionMap = null;
			
			if (dimensionMapKey != null)
			{
				//
				// Access the block dimension map and push onto expression evaluator.
				//
				dimensionMap = bdi.getDimensionMap(dimensionMapKey);
				// The dimension map is pushed before the parameters are evaluated, so parameter
				// expressions can use the block's sized dimensions.
				ExpressionEvaluator.getInstance().addLocalSymbolMap(dimensionMap);
				++mapCount; //increase count of maps that were pushed onto the expression evaluator
			}
			//
			// Get any named parameters for the insertion and
			// add them to the expression evaluator.
			//
			List params = bdi.getParameters();
			
			if (params.size() > 0)
			{
				Map paramsMap = new HashMap();
				
				for (Iterator iter = params.iterator(); iter.hasNext();)
				{
					NamedDimension namedDimension = (NamedDimension)iter.next();
					// A parameter with no expression in this insertion, or whose expression
					// evaluates to null, is left out of the map. If none remain, no map is pushed
					// and mapCount is unchanged.
					String expression = (String)instruction.getParameterExpressionMap().get(namedDimension.name);
					
					if (expression != null)
					{
						Object valueObject = ExpressionEvaluator.getInstance().evaluate(expression);
						
						if (valueObject != null)
							paramsMap.put(namedDimension.name, valueObject);
					}
				}
				
				if (paramsMap.size() > 0)
				{
					//
					// The parameter names and values map for the insertion has data.
					// Set the map into the expression evaluator.
					//
					ExpressionEvaluator.getInstance().addLocalSymbolMap(paramsMap);
					++mapCount; //increase count of maps that were pushed onto the expression evaluator
				}
			}
			
			
			//
			// Get the view drawing instructions.
			//
			ViewDrawingInstructions vdi = null;
			
			// viewName must be one of the six names below. Any other name throws, and a null name
			// throws on equals.
			if (viewName.equals("Rear"))
				vdi = bdi.getRearViewDrawingInstructions();
			else if (viewName.equals("LeftSide"))
				vdi = bdi.getLeftSideViewDrawingInstructions();
			else if (viewName.equals("Front"))
				vdi = bdi.getFrontViewDrawingInstructions();
			else if (viewName.equals("RightSide"))
				vdi = bdi.getRightSideViewDrawingInstructions();
			else if (viewName.equals("Top"))
				vdi = bdi.getTopViewDrawingInstructions();
			else if (viewName.equals("Bottom"))
				vdi = bdi.getBottomViewDrawingInstructions();
			else
				throw new IllegalArgumentException("Unknown view name: " + viewName);
		
			//
			// Create the reference coordinates and add then to the expression evaluator.
			//
			List referenceCoords = vdi.getReferenceCoords(null);
			// Block views are read with a null product line, unlike the views of the main part and
			// accessories.
			Map rcMap = new HashMap();
			
			//
			// There are always reference coordinates for each block.
			// These coordinates are used to pan the block view.
			// Push the reference coordinates map an expression evaluator.
			// Count on there always existing a map (even if empty).
			//
			ExpressionEvaluator.getInstance().addLocalSymbolMap(rcMap);
			// mapCount must equal the number of local maps pushed in this method. The loop below
			// pops exactly that many after the entities are built and before their points are
			// transformed.
			++mapCount;
			
			for (Iterator iter = referenceCoords.iterator(); iter.hasNext();)
			{
				ReferenceCoordinate rc = (ReferenceCoordinate)iter.next();
				String expression = rc.value;
				Double value = (Double)ExpressionEvaluator.getInstance().evaluate(expression);
				rcMap.put(rc.name, value);
			}
			
			//
			// Create the entities that comprise the block.
			//
			entities = entitiesFromInstructions(vdi.getInstructions(null));
			
			//
			// Remove the symbol maps that have been pushed onto the expression
			// evaluator.
			//
			for (int count=0; count < mapCount; ++count)
				ExpressionEvaluator.getInstance().removeLocalSymbolMap();
			
			//
			// The block entity coordinates represent those in the block definition.
			// They must be transformed according to the block orientation and insertion point.
			//
			adjustEntities(entities, insertionPoint, orientation);
			
			//
			// Adjust the z-order for all clipping participant entities contained in the block.
			//
			for (Iterator iter = entities.iterator(); iter.hasNext();)
			{
				Object entity = iter.next();
				
				if (entity instanceof ClippingParticipant)
				{
					ClippingParticipant clippingParticipant = (ClippingParticipant)entity;
					
					//
					// Move the z-order for the entity from where it is within
					// the block to its proper place in the diagram.
					//
					double zOrder = clippingParticipant.getZOrder();
					// This block's pushed value is still on top of the stack here. Each entity's
					// z-order is scaled by 0.1 and added to it: an entity with z-order 5 in a
					// block pushed at 3 becomes 3.5. Entities of a nested block pass through this
					// loop again in the enclosing block. So 5 under 3.2 first becomes 3.7, then
					// 3.7 * 0.1 + 3 = 3.37.
					clippingParticipant.setZOrder(zOrder * 0.1 + getCurrentBlockZOrder());
				}
			}
		}
		finally
		{
			// Popping in finally keeps the z-order stack matched with the push above, even when
			// building the block throws.
			this.popBlockZOrder();
		}
		
		// The returned entities are in the enclosing view's coordinates. A nested block's entities
		// were first moved into this block's frame, then moved again by this block's insertion
		// point and orientation.
		return entities;
	}
	
	
	/**
	 * Adjust the coordinate point of an entity based upon the insertion point and orientation of the block
	 * that the entity is a part of.
	 * @param list - a list of entities that make up the block.  Each is transformed.
	 * @param insertionPoint - point at which the block is placed.
	 * @param angle - rotation angle of the block in degrees.
	 */
	private void adjustEntities(List list, Point2D.Double insertionPoint, double angle)
	{
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			Object object = iter.next();
			
			// Points are replaced in place through the list iterator, so the point lists must
			// support set. Text entities move only their insertion point. Entity types other than
			// these three are left untouched.
			if (object instanceof Polyline)
			{
				Polyline pline = (Polyline)object;
				List points = pline.getPoints();
				
				for (ListIterator pointsIter = points.listIterator(); pointsIter.hasNext();)
				{
					Point2D.Double point = (Point2D.Double)pointsIter.next();
					pointsIter.set(this.adjustBlockPoint(point, insertionPoint, angle));
				}
				
				continue;
			}
			
			if (object instanceof Polygon)
			{
				Polygon pgon =(Polygon)object;
				List plines = pgon.getPolylines();
				
				for (Iterator plineIter = plines.iterator(); plineIter.hasNext();)
				{
					Polyline pline = (Polyline)plineIter.next();
					List points = pline.getPoints();
				
					for (ListIterator pointsIter = points.listIterator(); pointsIter.hasNext();)
					{
						Point2D.Double point = (Point2D.Double)pointsIter.next();
						pointsIter.set(this.adjustBlockPoint(point, insertionPoint, angle));
					}
				}
				
				continue;
			}
			
			if (object instanceof TextEntity)
			{
				TextEntity textEntity = (TextEntity)object;
				Point2D.Double newPoint = this.adjustBlockPoint(textEntity.getInsertionPoint(), insertionPoint, angle);
				textEntity.setInsertionPoint(newPoint);
				continue;
			}
		}
	}


	/**
	 * Transform a block point based upon the insertion point and orientation of the block.
	 * @param point - the point in the block definition.
	 * @param newOrigin - insertion point of block.
	 * @param rotationAngle - rotation angle of block in degrees.
	 * @return new coordinates for the point.
	 */
	protected Point2D.Double adjustBlockPoint(Point2D.Double point, Point2D.Double newOrigin, double rotationAngle)
	{
		double x0 = point.getX();
		double y0 = point.getY();
		
		double x1 = x0;
		double y1 = y0;
		
		// The point is rotated about the block origin, then shifted to the insertion point. Angles
		// that DoubleComparator treats as 0 skip the trigonometry, so unrotated coordinates stay
		// exact. 0.0174533 is radians per degree. Example: (1, 0) rotated 90 degrees gives about
		// (0, 1), and an insertion point of (2, 3) moves it to (2, 4). Positive rotation turns the
		// opposite way to increasing arc angles, because the arc negates the sine.
		if (DoubleComparator.equals(rotationAngle, 0) == false)
		{
			double radians = rotationAngle * 0.0174533;
			double cosTheta = Math.cos(radians);
			double sinTheta = Math.sin(radians);
		
			x1 = x0 * cosTheta - y0 * sinTheta;
			y1 = x0 * sinTheta + y0 * cosTheta;
		}
		
		return new Point2D.Double(x1 + newOrigin.getX(), y1 + newOrigin.getY());
	}
	
	
	/**
	 * Creates a Point2D.Double from a PointDrawingInstruction.
	 * Uses the expression evaluator to get the point special values.
	 * @param instr - the drawing instruction for the point.
	 * @return - the point.
	 */
	protected Point2D.Double pointFromInstructions(PointDrawingInstruction instr)
	{
		// A failing x expression propagates to the caller. A failing y expression, or a null y
		// result, is printed and y becomes 0.
		double x = ((Double)ExpressionEvaluator.getInstance().evaluate(instr.getXExpression())).doubleValue();
		double y = 0;
		
		try
		{
			y = ((Double)ExpressionEvaluator.getInstance().evaluate(instr.getYExpression())).doubleValue();
		}
		catch (Exception ex)
		{
			System.out.println("expression: " + instr.getYExpression());
		}
			
		return new Point2D.Double(x,y);
	}
	
	
	//-----------------------------------------------------------------
	//
	//        Accessors
	//
	//-----------------------------------------------------------------
	
	protected TitleBlockDrawingInstructions getTitleBlockDrawingInstructions()
	{
		return titleBlockDrawingInstructions;
	}
	
	protected Map getProductLineDrawingInstructionsMap()
	{
		return this.productLineDrawingInstructionsMap;
	}
	
	protected void setBlockMap(Map map)
	{
		this.blockMap = map;
	}
	
	protected Map getBlockMap()
	{
		return blockMap;
	}
	
	protected void pushBlockZOrder(Double zOrder)
	{
		blockZOrderStack.push(zOrder);
	}
	
	protected Double popBlockZOrder()
	{
		return (Double)blockZOrderStack.pop();
	}
	
	protected double getCurrentBlockZOrder()
	{
		return ((Double)blockZOrderStack.peek()).doubleValue();
	}
	
	protected int getBlockNestingLevel()
	{
		// Subtracts the constructor's base entry, so 0 means no block is being built.
		return blockZOrderStack.size() - 1;
	}
}
