# Stand-in for the CRM plug-in (contacts, invoices, products, orders) and the MIS licence server.
# It reads the bodies that 002_rest's writers send and answers in the shapes its model classes read;
# records are kept in memory for as long as Redmine runs.
class MisCrmController < ApplicationController
  STORE = Hash.new { |hash, kind| hash[kind] = [] }
  LOCK = Mutex.new

  accept_api_auth :contacts, :create_contact, :invoices, :create_invoice, :products, :create_product,
                  :orders, :create_order, :license
  before_action :require_login, except: :license
  before_action :find_crm_project, only: [:contacts, :invoices, :orders, :create_order]

  def contacts
    tags = params[:tags].to_s.downcase.split(',').map(&:strip)
    search = params[:search].to_s.downcase
    list = records(:contacts).select do |c|
      (@project.nil? || c[:project_ids].include?(@project.id)) &&
        (tags.empty? || (c[:tags].map(&:downcase) & tags).any?) &&
        (search.empty? || ([c[:first_name], c[:last_name]] + c[:emails]).compact.any? { |v| v.downcase.include?(search) })
    end
    render_list(:contacts, list) { |xml, c| contact_xml(xml, c) }
  end

  def create_contact
    attrs = body(:contact)
    project = Project.find(attrs['project_id'])
    address = attrs['address_attributes'] || {}
    contact = add(:contacts,
                  first_name: attrs['first_name'], last_name: attrs['last_name'],
                  tags: split(attrs['tag_list']), phones: split(attrs['phone']), emails: split(attrs['email']),
                  address: %w[street1 city postcode region country_code].to_h { |k| [k, address[k]] },
                  project_ids: [project.id], custom_fields: custom_fields(attrs))
    render_one { |xml| contact_xml(xml, contact) }
  end

  def invoices
    status = params[:status_id].to_s
    list = records(:invoices).select do |i|
      (@project.nil? || i[:project_id] == @project.id) && (status.empty? || status == '*' || i[:status_id] == status.to_i)
    end
    render_list(:invoices, list) { |xml, i| invoice_xml(xml, i) }
  end

  def create_invoice
    attrs = body(:invoice)
    invoice = add(:invoices, number: attrs['number'], project_id: Project.find(attrs['project_id']).id,
                             status_id: attrs['status_id'].to_i)
    render_one { |xml| invoice_xml(xml, invoice) }
  end

  def products
    search = params[:search].to_s.downcase
    list = records(:products).select { |p| search.empty? || [p[:code], p[:name]].compact.any? { |v| v.downcase.include?(search) } }
    render_list(:products, list) { |xml, p| product_xml(xml, p) }
  end

  def create_product
    attrs = body(:product)
    product = add(:products, code: attrs['code'], name: attrs['name'], project_id: Project.find(attrs['project_id']).id,
                             custom_fields: custom_fields(attrs))
    render_one { |xml| product_xml(xml, product) }
  end

  def orders
    list = records(:orders).select { |o| @project.nil? || o[:project_id] == @project.id }
    render_list(:orders, list) { |xml, o| order_xml(xml, o, params[:include].to_s.split(',').include?('lines')) }
  end

  def create_order
    lines = Array.wrap((body(:order)['lines'] || {})['line_attributes']).map do |line|
      product = records(:products).detect { |p| p[:id] == line.dig('product', 'id').to_i } or return render_error(status: 422)
      { product_id: product[:id], product_name: product[:name], quantity: (line['quantity'] || 1).to_i }
    end
    order = add(:orders, project_id: @project.id, lines: lines)
    render_one { |xml| order_xml(xml, order, true) }
  end

  # the MIS licence server: refuses every licence download
  def license
    render xml: error_xml("License check failed for #{User.current.login}"), status: :forbidden
  end

  private

  def find_crm_project
    @project = Project.find(params[:project_id]) if params[:project_id].present?
  rescue ActiveRecord::RecordNotFound
    render_404
  end

  def body(root)
    (params[root] || ActionController::Parameters.new).permit!.to_h
  end

  def split(text)
    text.to_s.split(',').map(&:strip).reject(&:empty?)
  end

  def custom_fields(attrs)
    Array.wrap(attrs['custom_fields']).map { |f| f.slice('id', 'name', 'value') }
  end

  def records(kind)
    LOCK.synchronize { STORE[kind].dup }
  end

  def add(kind, record)
    LOCK.synchronize do
      record[:id] = (STORE[kind].last || { id: 0 })[:id] + 1
      STORE[kind] << record
    end
    record
  end

  def error_xml(message)
    xml = Builder::XmlMarkup.new
    xml.instruct!
    xml.errors(type: 'array') { xml.error message }
  end

  def render_list(root, list)
    offset = [params[:offset].to_i, 0].max
    limit = (params[:limit].presence || 25).to_i.clamp(1, 100)
    xml = Builder::XmlMarkup.new
    xml.instruct!
    xml.tag!(root, type: 'array', total_count: list.size, offset: offset, limit: limit) do
      list[offset, limit].to_a.each { |record| yield xml, record }
    end
    render xml: xml.target!
  end

  def render_one
    xml = Builder::XmlMarkup.new
    xml.instruct!
    yield xml
    render xml: xml.target!, status: :created
  end

  def custom_fields_xml(xml, fields)
    xml.custom_fields(type: 'array') do
      fields.each { |f| xml.custom_field(id: f['id'], name: f['name']) { xml.value f['value'] } }
    end
  end

  def contact_xml(xml, c)
    xml.contact do
      xml.id c[:id]
      xml.first_name c[:first_name]
      xml.last_name c[:last_name]
      xml.tag_list c[:tags].join(', ')
      xml.phones { c[:phones].each { |p| xml.phone { xml.number p } } }
      xml.emails { c[:emails].each { |e| xml.email { xml.address e } } }
      xml.address { c[:address].each { |k, v| xml.tag!(k, v) } }
      xml.projects do
        Project.where(id: c[:project_ids]).each { |p| xml.project { xml.id p.id; xml.name p.name; xml.identifier p.identifier } }
      end
      custom_fields_xml(xml, c[:custom_fields])
    end
  end

  def invoice_xml(xml, i)
    xml.invoice do
      xml.id i[:id]
      xml.number i[:number]
      xml.project_id i[:project_id]
      xml.status_id i[:status_id]
    end
  end

  def product_xml(xml, p)
    xml.product do
      xml.id p[:id]
      xml.code p[:code]
      xml.name p[:name]
      xml.project_id p[:project_id]
      custom_fields_xml(xml, p[:custom_fields])
    end
  end

  def order_xml(xml, o, with_lines)
    project = Project.find_by(id: o[:project_id])
    xml.order do
      xml.id o[:id]
      xml.project(id: o[:project_id], name: project&.name)
      if with_lines
        xml.lines do
          o[:lines].each do |l|
            xml.line_attributes { xml.product(id: l[:product_id], name: l[:product_name]); xml.quantity l[:quantity] }
          end
        end
      end
    end
  end
end
