/*
 * Wraps a JSpinner as a control whose model and editor depend on the value type. Integer and
 * double properties get number models that take their bounds and default from the descriptor.
 * Date, time and timestamp values get date models with a fixed-pattern, non-lenient editor.
 * Initialisation creates the model, sets up the editor, applies optional percent formatting and
 * the session's numeric symbols, registers the editor's text field for focus and links the label
 * to it for accessibility. Spinner change events are forwarded as control value changes, and
 * setControlValue skips values equal to the current one.
 */
package com.obvezo.ui.swing.control;

import com.obvezo.copyright.Copyright;
import com.obvezo.core.extension.specification.FormatStyle;
import com.obvezo.core.property.descriptor.DateProperty;
import com.obvezo.core.property.descriptor.DoubleProperty;
import com.obvezo.core.property.descriptor.IntegerProperty;
import com.obvezo.framework.common.core.ValueDescriptor;
import com.obvezo.framework.common.core.ValueType;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.control.ControlManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.accessibility.AccessibleRole;
import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Control for spinner.
 */
@Copyright
public class SpinnerControl extends AbstractSingleSwingControl implements ChangeListener
{
  
  // -- Constructor --
  public SpinnerControl(boolean showLabel, boolean addLabelSuffix, boolean labelAbove, int labelWidth, ValueDescriptor valueDescriptor, String resourceKey, SwingResourceProvider swingResourceProvider, ControlManager controlManager, double stepSize, FormatStyle formatStyle, List<Object> focussableComponents)
  {
    super(showLabel, addLabelSuffix, labelAbove, labelWidth, valueDescriptor, resourceKey, swingResourceProvider, controlManager);
    // initialise uses getLabel and getUISession from the base control, so it runs only after super
    // has set those up.
    initialise(valueDescriptor, stepSize, formatStyle, focussableComponents);
  }
  
  /**
   * This only has an effect for number editors, and date editors are left as they are. The
   * editor's DecimalFormat is changed in place. For example, minimum 2 and maximum 2 make 3.5 show
   * as 3.50 once the state change below makes the editor redisplay its value.
   */
  public void setDecimalDigits(int minimumDigits, int maximumDigits)
  {
    final JComponent editComp = getSpinner().getEditor();
    if (editComp instanceof JSpinner.NumberEditor)
    {
      final JSpinner.NumberEditor editor = (JSpinner.NumberEditor)editComp;
      DecimalFormat format = editor.getFormat();
      format.setMaximumFractionDigits(maximumDigits);
      format.setMinimumFractionDigits(minimumDigits);
      
      // This also reaches stateChanged when this control is listening, so a control value change
      // is reported.
      getSpinner().fireStateChanged();
    }

  }

  // -- Helpers --
  protected CFSpinner getSpinner() { return (CFSpinner)getLayoutComponent(); }
  
  // -- Inner class --
  // Spinner with public fireStateChanged
  class CFSpinner extends JSpinner
  {
    public CFSpinner(SpinnerModel model) { super(model);}
    /**
     * This raises the protected JSpinner method to public, so the control can force the editor and
     * listeners to refresh after a format change or a setValue.
     */
    @Override
    public void fireStateChanged() { super.fireStateChanged();}
  };
 
  private void initialise(ValueDescriptor valueDescriptor, double stepSize, FormatStyle formatStyle, List<Object> focussableComponents)
  {
    // createSpinnerModel throws IllegalArgumentException for value types other than integer,
    // double, date, time and timestamp, so nothing after this line runs for them.
    SpinnerModel model = createSpinnerModel(valueDescriptor, stepSize, formatStyle);    
    CFSpinner spinner = new CFSpinner(model);
    
    // Configure formatting  
    if (valueDescriptor.getValueType() == ValueType.DATE ||
        valueDescriptor.getValueType() == ValueType.TIME||
        valueDescriptor.getValueType() == ValueType.TIMESTAMP)
    {
      String format;      
      // DATE shows only the date and TIME only the time. TIMESTAMP combines both patterns.
      if (valueDescriptor.getValueType() == ValueType.DATE)
        format = "yyyy-MM-dd";
      else if (valueDescriptor.getValueType() == ValueType.TIME)
        format = "HH:mm:ss";
      else
        format = "yyyy-MM-dd HH:mm:ss";

      JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, format);
      spinner.setEditor(editor);
      editor.getFormat().setLenient(false); // do not allow 2009-03-33 -> 2009-04-01
      JFormattedTextField textField = editor.getTextField();
      if (textField != null)
      {
        // Date text fields get 8 columns here. setColumns below changes only number editors, so
        // these widths stay.
        textField.setColumns(8);
        textField.setHorizontalAlignment(JTextField.RIGHT);
      }
    }
    // Any style other than DEFAULT is passed on, but setFormatStyle acts only on double values
    // with the PERCENT style.
    if (formatStyle != FormatStyle.DEFAULT)
    { 
      setFormatStyle(valueDescriptor, spinner, formatStyle);
    }

    setLayoutComponents(new JComponent[] {spinner});
    // Number editors take their decimal and grouping symbols from the UI session's numeric locale,
    // for example a comma as the decimal separator. The state change then redisplays the value
    // with those symbols.
    JComponent editComp = spinner.getEditor();
    if (editComp instanceof JSpinner.NumberEditor)
    {
      final JSpinner.NumberEditor editor = (JSpinner.NumberEditor)editComp;
      editor.getFormat().setDecimalFormatSymbols(new DecimalFormatSymbols(getUISession().getNumericLocale()));
      spinner.fireStateChanged();
    }
    // JSpinner's number and date editors are both DefaultEditor subclasses, so this cast holds for
    // every model built here. Focus goes to the text field inside the spinner.
    focussableComponents.add(((JSpinner.DefaultEditor)spinner.getEditor()).getTextField());
      
    if (getLabel() != null)
    {
      // The accessible name is the label text, a space, and the spin box role's display string.
      String accessibleRoleName = AccessibleRole.SPIN_BOX.toDisplayString();
      if (getLabel().getAccessibleContext() != null)
        getLabel().getAccessibleContext().setAccessibleName(getLabel().getText() + " " + accessibleRoleName);
        
      // This ties the label to the text field rather than to the spinner, so the label's mnemonic
      // moves focus into the editable field.
      getLabel().setLabelFor(((JSpinner.DefaultEditor)spinner.getEditor()).getTextField());
    }
  }
  
  private void setFormatStyle(ValueDescriptor valueDescriptor,
                              CFSpinner spinner,
                              FormatStyle formatStyle)
  {
    // only percent is supported here
    Locale numericLocale = getUISession() != null ? getUISession().getNumericLocale() : Locale.getDefault();
    // Non-default editors and non-double values are left untouched.
    JComponent comp = spinner.getEditor();
    if (comp instanceof JSpinner.DefaultEditor)
    {
      JFormattedTextField textField = ((JSpinner.DefaultEditor)comp).getTextField();
      if (valueDescriptor.getValueType() == ValueType.DOUBLE)
      {
        
        DoubleProperty adp = (DoubleProperty)valueDescriptor;
        // we have formatters available only for percent columns at the moment
        if (formatStyle == FormatStyle.PERCENT)
        {  
          // The multiplier of 100 shows a stored fraction as a percentage: 0.25 displays as 25,
          // and a typed 25 parses back to 0.25. Grouping is switched off, so 1500 percent shows
          // without a separator.
          NumberFormat format = NumberFormat.getNumberInstance(numericLocale);
          format.setGroupingUsed(false);
          if (format instanceof DecimalFormat)
            ((DecimalFormat)format).setMultiplier(100);
          
          NumberFormatter formatter = new NumberFormatter(format);
          formatter.setValueClass(Double.class);
          // The bounds stay in stored fractional units, because the formatter checks them against
          // the already-divided parsed value.
          formatter.setMinimum(adp.getLowerBound());
          formatter.setMaximum(adp.getUpperBound());
          
          textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        }
      }
      
    }
  }
    
  /**
   * Picks the model class from the descriptor's value type. Any other type throws
   * IllegalArgumentException naming the descriptor's class.
   */
  protected SpinnerModel createSpinnerModel(ValueDescriptor valueDescriptor, Number stepSize, FormatStyle formatStyle)
  {
    AbstractSpinnerModel model;
    if (valueDescriptor.getValueType() == ValueType.INTEGER)
    {
      IntegerProperty adp = (IntegerProperty)valueDescriptor;
      int min = adp.getLowerBound();
      int max = adp.getUpperBound();

      // The default value must be an Integer, and intValue drops the fractional part of the step,
      // so 2.7 becomes 2. SpinnerNumberModel throws IllegalArgumentException if the default lies
      // outside min..max.
      model = new SpinnerNumberModel(((Integer)adp.getDefaultValue()).intValue(), min, max, stepSize.intValue());
    }
    else if (valueDescriptor.getValueType() == ValueType.DOUBLE)
    {
      DoubleProperty adp = (DoubleProperty)valueDescriptor;
      double initialValue = (Double)adp.getDefaultValue();
      double min = adp.getLowerBound();
      double max = adp.getUpperBound();
      double step = stepSize.doubleValue();
      
      // Percent values are stored as fractions, so a step of 5 becomes 0.05 and each click moves
      // the shown percentage by 5.
      if (formatStyle == FormatStyle.PERCENT)
        step /= 100.0;
      
      model = new SpinnerNumberModel(initialValue, min, max, step);
    }
    else if (valueDescriptor.getValueType() == ValueType.DATE ||
             valueDescriptor.getValueType() == ValueType.TIME ||
             valueDescriptor.getValueType() == ValueType.TIMESTAMP)
    {
      DateProperty adp = (DateProperty)valueDescriptor;
      Object value = adp.getDefaultValue();
      Date defaultDate;
      // A default that is not a Date, including null, falls back to the current time.
      if (!(value instanceof Date))
        defaultDate = Calendar.getInstance().getTime();
      else
        defaultDate = (Date)value;
      // HOUR is the calendar field stepped for time values and YEAR for the other types. The two
      // nulls give the date model no lower or upper limit.
      int calendarField = valueDescriptor.getValueType() == ValueType.TIME ? Calendar.HOUR : Calendar.YEAR; 
      model = new SpinnerDateModel(defaultDate, null, null, calendarField);
    }
    else
      throw new IllegalArgumentException("valueDescriptor: " + valueDescriptor.getClass().getName());

    return model;
  }

  // -- Initialise with columns in spinner --
  public void setColumns(int columns)
  {
    // Only number editors get the new width, and date editors keep the 8 columns set in
    // initialise.
    JComponent editComp = getSpinner().getEditor();
    if (editComp instanceof JSpinner.NumberEditor)
    {
      final JSpinner.NumberEditor editor = (JSpinner.NumberEditor)editComp;
      editor.getTextField().setColumns(columns);
    }
  }

  // -- Control interface --
  public Object getControlValue()            
  { 
    // The result is an Integer, a Double or a Date, depending on the model created in
    // createSpinnerModel.
    return getSpinner().getValue();            
  }
  
  public void setControlValue(Object object) 
  { 
    // An identical reference is skipped at once. Two Doubles are compared with Double.compare, so
    // NaN matches NaN but 0.0 and -0.0 differ. Any other pair is compared by string form, so a new
    // Integer 5 does not replace a current Integer 5.
    if (object != getSpinner().getValue())
    {
      boolean fire = true;
      if (object instanceof Double && getSpinner().getValue() instanceof Double)
      {
        double val1 = ((Double)object).doubleValue();
        double val2 = ((Double)getSpinner().getValue()).doubleValue();
        fire = (Double.compare(val1, val2) != 0);
      }
      else if (object.toString().compareTo(getSpinner().getValue().toString()) == 0)
      {
        fire = false;
      }
  
      if (fire)
      {
        // setValue goes through the model. The explicit fire then notifies the editor and this
        // control's listener once more.
        getSpinner().setValue(object); 
        getSpinner().fireStateChanged();
      }
    }
  }
  
  // -- Interface ChangeListener --
  @Override
  protected void addAsComponentListener()    { getSpinner().addChangeListener(this); }
  @Override
  protected void removeAsComponentListener() { getSpinner().removeChangeListener(this); }
  /**
   * Every spinner change, including those forced by setDecimalDigits and setControlValue, becomes
   * a control value change.
   */
  public void stateChanged(ChangeEvent e)
  {
    fireControlValueChangedEvent(getPropertyName());      
  }
}
